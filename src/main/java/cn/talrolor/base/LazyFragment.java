/*
 * Fragment base that shows a LoadingPage wrapper and turns lifecycle, hidden state and ViewPager
 * visibility hints into onLazyShow and onLazyHide calls. onCreateView builds the LoadingPage once,
 * with its retry wired to loadData and its success view to createContentView. The first enabled
 * onResume calls onLazyLoad. After that, onResume, onPause, onHiddenChanged and setUserVisibleHint
 * all feed onPageVisible and onPageInvisible, which drop repeats within 50 ms. Requests use the
 * inner LazyCallback, which parses the code/message/data JSON and sets the page state.
 */
package cn.talrolor.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.ToastUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 懒Fragment
 */
public abstract class LazyFragment extends Fragment {

    /**
     * Set in onCreateView; onPageVisible does nothing while it is still null.
     */
    public FragmentActivity activity;
    public LoadingPage loadingPage;

    protected abstract void loadData();

    protected abstract View createContentView();

    /**
     * Becomes true at the first enabled onResume; until then setUserVisibleHint only records that
     * a hint arrived.
     */
    private boolean resumed = false;
    /**
     * Set by the base onLazyLoad and cleared in onDestroy; an onLazyLoad override that skips super
     * leaves it false, so onLazyLoad then runs on every resume.
     */
    private boolean hasLoaded = false;
    /**
     * Once any hint has arrived, onResume uses getUserVisibleHint instead of isHidden, and onPause
     * clears resumed.
     */
    private boolean userVisibleHintSet = false;
    private boolean pendingFirstLoad = true;

    /**
     * Show and hide are debounced separately; each last value moves only when an event is
     * accepted.
     */
    private long lastShownTime;
    private long currentShowTime;
    private long lastHiddenTime;
    private long currentHiddenTime;
    /**
     * A null result keeps the previous value.
     */
    private Object cachedData;

    /**
     * Updates this fragment's loadingPage, so it must only run after onCreateView has created it.
     */
    public abstract class LazyCallback<T> extends com.lzy.okgo.c.a_2<T> {

        private Type parsedType;
        private Class<T> dataClass;

        public LazyCallback(Class<T> dataClass) {
            this.dataClass = dataClass;
        }

        @Override
        public void a(T t, Call call, Response response) {
            // Only the state field is set here, to the same 92 that onPageVisible uses; the
            // override below calls updateState.
            loadingPage.state = 92;
            if (t != null) {
                cachedData = t;
            }
            onSuccess(t);
        }

        protected abstract void onSuccess(T t);

        /**
         * Parses like JsonCallback, except that parsedType is checked before the String case and
         * every non-zero code, 30000 included, toasts and throws.
         */
        @Override
        public T a(Response response) throws IOException, JSONException {
            T result = null;
            String body = response.body().string();
            if (TextUtils.isEmpty(body)) return result;
            JSONObject array = new JSONObject(body);
            int code = array.optInt("code", 0);
            String message = array.optString("message", "");
            String odds = array.optString("data", "");
            if (code == 0) {
                if (parsedType != null) {
                    result = new Gson().fromJson(odds, parsedType);
                } else if (dataClass == String.class) {
                    result = (T) message;
                } else {
                    result = new Gson().fromJson(odds, dataClass);
                }
            } else {
                com.lzy.okgo.a_2.a().c().post(() ->
                        ToastUtils.showToast(com.lzy.okgo.a_2.b(), "错误代码：" + code + "，错误信息：" + message));
                throw new IllegalStateException("错误代码：" + code + "，错误信息：" + message);
            }
            return result;
        }

        @Override
        public void a(Call call, Response response, Exception e) {
            super.a(call, response, e);
            loadingPage.state = 91;
            onLoadError();
        }

        @Override
        public void a(T t, Exception e) {
            super.a(t, e);
            // Applies whichever state was assigned last, then runs onLoadFinish.
            loadingPage.updateState();
            onLoadFinish();
        }

        protected void onLoadFinish() {

        }

        protected void onLoadError() {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * View 真正创建时的回调
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("MyLazyFragment", "onCreateView");
        // The page survives view recreation, so its anonymous subclass is created once per
        // fragment instance.
        if (loadingPage == null) {
            loadingPage = new LoadingPage(getActivity()) {
                @Override
                protected void onRetry() {
                    loadData();
                }

                @Override
                protected View createSuccessView() {
                    return createContentView();
                }
            };
        }
        activity = getActivity();
        // 重置Configuration为默认值
        resetConfiguration();
        return loadingPage;
    }

    /**
     * 重置Configuration为默认值
     */
    private void resetConfiguration() {
        // Writes the default configuration, including font scale 1, into the Resources object in
        // place.
        android.content.res.Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Returning false makes each accepted show set the page to state 92 and update it without
     * loading data.
     */
    protected boolean isLoadNeeded() {
        return true;
    }

    /**
     * loadingPage is null until onCreateView has run.
     */
    public void setPageState(int state) {
        loadingPage.state = state;
        loadingPage.updateState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        com.orhanobut.logger.e.b("MyLazyFragment").b("onHiddenChanged : hidden = " + hidden, new Object[0]);
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPageInvisible("onHiddenChanged()");
        } else {
            onPageVisible("onHiddenChanged()");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        com.orhanobut.logger.e.b("MyLazyFragment").b("setUserVisibleHint : isVisibleToUser = " + isVisibleToUser, new Object[0]);
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHintSet = true;
        if (!resumed) {
            com.orhanobut.logger.e.b("MyLazyFragment").b("onResume还没走", new Object[0]);
            return;
        }
        if (isVisibleToUser) {
            onPageVisible("setUserVisibleHint()");
        } else {
            onPageInvisible("setUserVisibleHint()");
        }
    }

    private boolean lazyEnabled = true;

    @Override
    public void onResume() {
        com.orhanobut.logger.e.b("MyLazyFragment").b("onResume", new Object[0]);
        super.onResume();
        // With lazy loading off, onResume skips the first load and never sets resumed, so
        // setUserVisibleHint has no effect, while onHiddenChanged and onPause still report.
        if (!lazyEnabled) return;
        // 尚未加载时先进行首次加载
        if (!hasLoaded) {
            onLazyLoad();
        }
        resumed = true;
        // In a ViewPager whose hint is false, a resume reports nothing; with no hint ever set, a
        // fragment that is not hidden is reported visible.
        if (userVisibleHintSet) {
            if (getUserVisibleHint()) {
                onPageVisible("onResume:getUserVisibleHint()");
            }
        } else {
            if (!isHidden()) {
                onPageVisible("onResume:!isHidden()");
            }
        }
    }

    @Override
    public void onPause() {
        com.orhanobut.logger.e.b("MyLazyFragment").b("onPause", new Object[0]);
        super.onPause();
        // Only hint-driven fragments clear resumed; hidden-state fragments keep it set.
        if (userVisibleHintSet) {
            resumed = false;
        }
        onPageInvisible("onPause");
    }

    @Override
    public void onDestroy() {
        com.orhanobut.logger.e.b("MyLazyFragment").b("onDestroy", new Object[0]);
        super.onDestroy();
        // Lets the next onResume of this instance run onLazyLoad again.
        hasLoaded = false;
    }

    /**
     * 页面可见时调用
     */
    private void onPageVisible(String reason) {
        if (activity == null) {
            LogWrapper.logErrorTagged("debug", "Activity尚未创建,暂时不调用 pageVisibleToUser()");
        } else {
            currentShowTime = TimeUtils.getNowMills();
            // A show within 50 of the last accepted one is dropped and does not move
            // lastShownTime. With TimeUtils.getNowMills() values 1000, 1030 and 1051, the second is dropped and the
            // third accepted.
            if ((currentShowTime - lastShownTime) > 50) {
                lastShownTime = currentShowTime;
                onLazyShow();
                // Skipped shows do not reach this check, so a dropped duplicate leaves the page
                // state alone.
                if (!isLoadNeeded() && null != loadingPage) {
                    LogWrapper.logErrorTagged("debug", "默认显示请求网络成功的页面：" + reason);
                    loadingPage.state = 92;
                    loadingPage.updateState();
                }
            }
        }
    }

    protected void onLazyShow() {

    }

    /**
     * 页面不可见时调用
     */
    private void onPageInvisible(String reason) {
        currentHiddenTime = TimeUtils.getNowMills();
        // The first hide is accepted because lastHiddenTime starts at 0; hides at 2000 and 2050
        // are 50 apart, so the second is dropped.
        if (currentHiddenTime - lastHiddenTime <= 50) return;
        lastHiddenTime = currentHiddenTime;
        onLazyHide();
    }

    protected void onLazyHide() {
    }

    /**
     * 第一次绑定数据
     */
    protected void onLazyLoad() {
        hasLoaded = true;

    }

    /**
     * Read only in onResume, so it takes effect at the next resume.
     */
    public void setLazyEnabled(boolean lazyEnabled) {
        this.lazyEnabled = lazyEnabled;
    }
}
