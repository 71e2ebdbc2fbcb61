/*
 * Base for screens that puts a shared toolbar layout around each subclass's own layout. onCreate
 * installs that layout through the AppCompat delegate and looks up the toolbar and state views on
 * the window. It then runs bindClickListeners, initViews and initData in that order.
 * setContentView and findViewById are redirected to the inner contentFrame, so subclass layouts
 * live inside it. The nested RequestCallback switches between content, spinner and error layout
 * around each request and forwards to the abstract hooks; onDestroy cancels requests tagged with
 * the activity.
 */
package cn.talrolor.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.third.http.StatusBarUtil;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned only near the end of onCreate, after the view lookups.
     */
    public Context context;
    /**
     * 加载时的转动控件
     */
    public SpinKitView loadingView;
    /**
     * 标题栏
     **/
    public RelativeLayout rootLayout, rightLayout;
    public TextView titleText;
    public TextView bianJiFinishText;
    public TextView stockAttentionText, stockWarningText;
    public TextView youHuiText, youHuiRightText;
    public TextView commendText;
    public TextView concatServerText;
    public ImageView searchIcon;
    public ImageView leftIcon;
    public ImageView rightImage;
    /**
     * frameLayout的contentView部分
     */
    public FrameLayout contentFrame;
    /**
     * 加载失败页面
     */
    public FrameLayout errorLayout;
    protected boolean keepAlive = true;
    /**
     * 让loading这个菊花子类决定显示还是隐藏
     */
    public boolean showLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is inflated. It replaces the resources' configuration with
        // defaults, so system font scaling no longer applies.
        resetConfiguration();
        // Goes through the delegate because this class's own setContentView inflates into
        // contentFrame, which is still null at this point.
        getDelegate().setContentView(R.layout.activity_toolbar_base);
        // Lookups use the window because the overridden findViewById searches only contentFrame,
        // which is not yet assigned.
        Window window = getWindow();
        // isLightStatusBar returns true by default; a subclass overrides it to get the dark
        // status-bar mode.
        if (isLightStatusBar()) {
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkMode(this);
        }

        /*
         * 顶部标题栏
         */
        rootLayout = window.findViewById(R.id.rl_main);
        rightLayout = window.findViewById(R.id.rl_toolbar_right_container);
        titleText = window.findViewById(R.id.tv_toolbar_title);
        commendText = window.findViewById(R.id.tv_commend);
        rightImage = window.findViewById(R.id.tv_right_image);
        errorLayout = window.findViewById(R.id.rl_error);
        leftIcon = window.findViewById(R.id.btn_back);
        youHuiText = window.findViewById(R.id.tv_you_hui);
        youHuiRightText = window.findViewById(R.id.tv_you_hui_right);
        concatServerText = window.findViewById(R.id.tv_concat_server);
        bianJiFinishText = window.findViewById(R.id.bian_ji_finish);
        searchIcon = window.findViewById(R.id.iv_title_right_search);
        stockAttentionText = window.findViewById(R.id.stock_attention);
        stockWarningText = window.findViewById(R.id.stock_warning);

        loadingView = window.findViewById(R.id.spin_kit);
        contentFrame = window.findViewById(R.id.fl_content);
        context = this;
        // Runs after all fields are assigned, so initViews and initData can use the toolbar views
        // and contentFrame.
        bindClickListeners();//绑定点击监听事件
        initViews();
        initData(savedInstanceState);
    }

    /**
     * 是否改变状态栏icon的颜色
     */
    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * 重置为默认配置（如系统字体大小）
     */
    private void resetConfiguration() {
        Resources resources = getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 只在内容区域内查找view
     */
    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        // Searches only the subclass content, so toolbar ids such as R.id.btn_back return null
        // here; the cast is unchecked. Calling it before onCreate assigns contentFrame throws a
        // NullPointerException.
        return (T) contentFrame.findViewById(id);
    }

    /**
     * 清除view里面的所有子view
     */
    private void clearContent() {
        contentFrame.removeAllViews();
    }

    @Override
    public void setContentView(int layoutResondId) {
        // Clearing first means a second call replaces the previous layout instead of stacking on
        // it.
        clearContent();
        getLayoutInflater().inflate(layoutResondId, contentFrame, true);
    }

    @Override
    public void setContentView(View view) {
        clearContent();
        // Only the one-argument forms are overridden; setContentView(View, LayoutParams) still
        // goes to AppCompatActivity rather than into contentFrame.
        contentFrame.addView(view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 根据字符串设置toolbar的标题
     */
    protected void setTitleText(String string) {
        titleText.setText(string);
    }

    /**
     * 设置toolbar的背景颜色
     **/
    public void setToolbarBackground(int colorId) {
        rootLayout.setBackgroundResource(colorId);
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners() {
        rightLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the right container are handled; any other view that uses this
        // activity as its listener is ignored unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.rl_toolbar_right_container:
                onRightClick();
                break;
            case R.id.btn_back:
                onLeftClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (keepAlive) {
        }
        super.onDestroy();
        // Only OkGo requests tagged with this activity are cancelled.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 系统返回按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.d.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.d.a.b_2.a(this);
    }

    /**
     * 初始化参数
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 获取到数据后的显示
     */
    protected abstract <T> void onDataLoaded(T bean);

    /**
     * 初始化 View
     */
    protected abstract void initViews();

    /**
     * 返回按钮的处理
     */
    protected abstract void onLeftClick();

    /**
     * 标题栏右侧点击事件
     */
    protected abstract void onRightClick();

    /**
     * Called from RequestCallback.onAfter, which runs after success as well as error.
     */
    protected abstract void onRequestFailed();

    protected abstract void onRequestStart();

    protected abstract void onRequestError();

    /**
     * Inner class, so each callback holds its activity and reaches its views and hooks. A Class
     * suits plain types, while a Type can carry generic arguments.
     */
    public class RequestCallback<T> extends JsonCallback<T> {

        public RequestCallback(Class<T> clazz) {
            super(clazz);
        }

        public RequestCallback(Type type) {
            super(type);
        }

        public RequestCallback(Type type, Context context) {
            super(type, context);
        }

        @Override
        public void onSuccess(T bean, Call call, Response response) {
            // Success shows the content, hides any earlier error layout, then passes the bean to
            // onDataLoaded.
            contentFrame.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            onDataLoaded(bean);
        }

        @Override
        public void onAfter(T bean, Exception e) {
            super.onAfter(bean, e);
            // The spinner is hidden whatever the outcome, before onRequestFailed runs.
            loadingView.setVisibility(View.GONE);
            onRequestFailed();
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            contentFrame.setVisibility(View.VISIBLE);
            // Visibility is only set when the spinner is not already showing. If an earlier
            // request left it visible and showLoading is now false, it stays visible until that
            // request's onAfter.
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
            }
            onRequestStart();
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Hides the whole content frame. The next onBefore shows the frame again but leaves
            // errorLayout visible until an onSuccess hides it.
            contentFrame.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            onRequestError();
        }
    }
}
