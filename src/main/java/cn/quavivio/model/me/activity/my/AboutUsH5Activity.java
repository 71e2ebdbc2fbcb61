/*
 * Shows a fixed about-us web page inside a WebView, under a toolbar that carries the title and the
 * app version. onCreate inflates the layout and sets up the WebView before loading the page. The
 * setup turns on JavaScript and pinch zoom without on-screen controls. It also enables a wide
 * viewport with overview fit and, from Android 5.0, mixed-content compatibility. A WebChromeClient
 * shows or hides the base loadingView from load progress, and the toolbar's right action closes
 * the screen.
 */
package cn.quavivio.model.me.activity.my;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.third.http.AppVersionUtils;

/**
 * @Description: 关于我们
 */
public class AboutUsH5Activity extends BaseActivity {

    /**
     * Built once in setUpWebView; the page URL is fixed, so nothing here depends on intent
     * extras.
     */
    private WebView webView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_h5);
        setUpWebView();
    }

    private void setUpWebView() {
        webView = findViewById(R.id.wv_about_us);

        webSettings = webView.getSettings();

        //b)支持javascript
        webSettings.setJavaScriptEnabled(true);
        //c)设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        // 设置可以缩放
        webSettings.setSupportZoom(true);
        // 解决手机webView兼容 自适应分辨率
        webSettings.setUseWideViewPort(true);
        // 解决手机webView兼容 自适应分辨率
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //根据cache-control获取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // d) Webview在安卓5.0之前默认允许其加载混合网络协议内容
        // 在安卓5.0之后，默认不允许加载http与https混合内容，需要设置webview允许其加载混合网络协议内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 关闭触感反馈
        webView.setHapticFeedbackEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a report of exactly 100 hides the loading view; any lower value, including
                // later navigations inside the page, shows it again.
                if (newProgress == 100) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl("https://cdn.example/html/about/index.html");
    }

    /**
     * No request is issued from this screen's code, so the request callbacks below are left empty.
     */
    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("关于我们");

        commendText.setVisibility(View.VISIBLE);
        // The label is the version name with 版 appended, so a version name of 2.3.1 shows as
        // 2.3.1版.
        String version = AppVersionUtils.getVersionName(this);
        commendText.setText(version + "版");
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    /**
     * The right toolbar action acts as the close button; the left one does nothing here.
     */
    @Override
    protected void onRightClick() {
        finish();
    }
}
