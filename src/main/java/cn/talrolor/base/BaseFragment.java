/*
 * Base fragment that puts subclass content in a shared frame with a pull-to-refresh container, a
 * loading spinner and an error layout with a retry image. The root view is inflated once and
 * reused across view recreations, and initData runs only at that first inflation, where a subclass
 * can call setContentLayout to fill the content area. Requests use the inner FragmentCallback,
 * which switches the content, loading and error views and passes control to the overridable hooks
 * onDataLoaded, onBeforeRequest, onAfterError and onRequestError. Retries from the refresh gesture
 * or the retry image go to onRetry, and back presses go through shouldBlock and CommentUtils.
 */
package cn.talrolor.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.model.live.chatfragment.comment.CommentUtils;
import cn.quavivio.model.live.chatfragment.comment.OnBackPressListener;

import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 使用  FrameLayout 的可刷新的基类 Fragment
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnBackPressListener {

    public Context activity;
    public FrameLayout contentLayout, errorLayout;                          // fragment的布局文件
    private SwipeRefreshLayout refreshLayout;
    public SpinKitView loadingView;            // loading动画
    public ImageView retryButton;
    protected Bundle arguments;
    private View rootView;                                      // 总布局view
    /**
     * FragmentCallback reads both flags each time a request starts or fails, so a change applies
     * to the next request.
     */
    public boolean showLoading = true, showErrorOnFail = true;  // 是否显示loading，是否显示网络连接失败错误

    /**
     * Fragment 创建时调用
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 Activity 和 Fragment 参数
        activity = getActivity();
        arguments = getArguments();

        // 重置Configuration为默认值
        resetConfiguration();
    }

    /**
     * 重置Configuration为默认值
     */
    private void resetConfiguration() {
        // setToDefaults sets font scale back to 1, and updateConfiguration writes that into the
        // Resources object returned here, changing it in place.
        android.content.res.Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 通过class名和参数创建Fragment
     *
     * @param clazz 要创建的Fragment的Class类对象
     * @param args  创建Fragment时传递的参数，可以为null
     * @return 返回创建好的Fragment实例对象
     */
    public static <T extends Fragment> T createFragment(Class clazz, Bundle args) {
        // Needs a public no-argument constructor; instantiation exceptions are printed and not
        // rethrown, and the cast to T is unchecked.
        T f = null;
        try {
            f = (T) clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        f.setArguments(args);
        return f;
    }

    /**
     * 为这个fragment创建 整体布局的view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When onCreateView runs again for this instance, for example after its view was destroyed
        // on the back stack, the cached tree is returned and initData is not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base, container, false);
            contentLayout = rootView.findViewById(R.id.content);
            refreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
            errorLayout = rootView.findViewById(R.id.rl_error);
            retryButton = rootView.findViewById(R.id.iv_refresh);
            loadingView = rootView.findViewById(R.id.spin_kit); // loading动画

            initData(savedInstanceState);
            // 初始化刷新布局
            setupRefresh();
        }
        // A View can have only one parent; the reused root may still be attached to its previous
        // container, and adding it again while attached throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 设置可否下拉刷新
     */
    private void setupRefresh() {
        // 禁止下拉刷新
        refreshLayout.setEnabled(false);
        // 下拉刷新时重新加载
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRetry();
            }
        });
    }

    /**
     * 根据id 查询获得视图 view
     */
    public <T extends View> T findView(int id) {
        // Searches only contentLayout, so frame views such as the error layout are not found; a
        // mismatched T fails with ClassCastException at the caller's assignment.
        return (T) contentLayout.findViewById(id);
    }

    /**
     * 清空子布局
     */
    private void clearContent() {
        contentLayout.removeAllViews();
    }

    /**
     * 为这个 fragment 设置布局, 替换内容区域中的子布局
     *
     * @param layoutID 需要替换的布局ID
     */
    public void setContentLayout(int layoutID, Bundle savedInstanceState) {
        // Clearing first makes repeated calls replace the content instead of stacking layouts;
        // attachToRoot true adds the inflated tree to contentLayout directly.
        clearContent();
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        inflater.inflate(layoutID, contentLayout, true);
    }

    /**
     * 初始化 fragment 布局和数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 重新加载时回调
     */
    protected void onRetry() {
        System.out.println("重新加载数据  张三");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.orhanobut.logger.e.a("onDestroy", "onDestroy");
        com.lzy.okgo.a_2.a().a(this);
    }

    protected <T> void onDataLoaded(T data) {
    }

    protected void onAfterError() {

    }

    protected void onBeforeRequest() {

    }

    protected void onRequestError() {

    }

    /**
     * Inner class that drives this fragment's frame views, so it must only run after onCreateView
     * has set them, or the view calls throw NullPointerException.
     */
    public class FragmentCallback<T> extends JsonCallback<T> {

        public FragmentCallback(Type type, Context context) {
            super(type, context);
        }

        @Override
        public void a(T t, Call call, Response response) {
            // Hides any error layout left by an earlier failure before the value reaches
            // onDataLoaded.
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            onDataLoaded(t);
        }

        @Override
        public void a(com.lzy.okgo.i.b_2 request) {
            super.a(request);
            // The spinner changes only when it is not already visible, so a spinner that is
            // already showing stays up even when showLoading is false.
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
            }
            contentLayout.setVisibility(View.VISIBLE);
            onBeforeRequest();
        }

        @Override
        public void a(T t, Exception e) {
            super.a(t, e);
            loadingView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            onAfterError();
        }

        @Override
        public void a(Call call, Response response, Exception e) {
            super.a(call, response, e);
            // The error layout is shown and then hidden again when showErrorOnFail is false,
            // leaving neither content nor error visible in that case.
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            if (!showErrorOnFail) {
                errorLayout.setVisibility(View.GONE);
            }
            onRequestError();
        }
    }

    /**
     * 设置成 各控件的点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the retry image's id is handled; clicks from other views using this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_refresh:
                onRetry();
                break;
        }
    }

    /**
     * 返回 true 时直接拦截
     */
    public boolean shouldBlock() {
        return false;
    }

    /**
     * 先由 shouldBlock() 决定, 否则交给 CommentUtils 按 ViewPager 或自身判断
     */
    @Override
    public final boolean onBackPressed() {
        // Final, so subclasses customise back handling only through shouldBlock and getViewPager;
        // when shouldBlock returns true, the press is consumed without calling CommentUtils.
        return shouldBlock() || (getViewPager() == null ? CommentUtils.handleBack(this) :
                CommentUtils.handleBack(getViewPager()));
    }

    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }
}
