/*
 * Loads one selected news item into a WebView, for logged-in users only. start checks the saved
 * login flag. If it is set, start passes the item id and the saved token in the intent; otherwise
 * it only shows a toast. initData reads those extras, and setUpWebView configures the settings and
 * both clients before it builds the page URL from the id and token and loads it. The loading view
 * shows while progress is below 100 and hides at 100 or when a page finishes.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

public class InfoWebViewActivity extends BaseActivity {
    private WebView webView;
    private WebSettings webSettings;
    private int infoId;
    private String token;
    private String url;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info_web_view);
        // A missing id falls back to 0 and a missing token to null, and both still go into the
        // URL.
        infoId = getIntent().getIntExtra("id", 0);
        token = getIntent().getStringExtra("token");

        setUpWebView();
    }

    public static void start(Context context, int id) {
        SPUtils sp = SPUtils.getInstance("login");
        // getBoolean with no default gives false when the key was never saved, so such users get
        // the toast.
        boolean login = sp.getBoolean("isLogin");
        if (login) {
            String token = sp.getString("accessTokenVip");
            Intent intent = new Intent(context, InfoWebViewActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("token", token);
            context.startActivity(intent);
        } else {
            ToastUtils.showShort("资讯精选只能登陆后查看");
        }
    }

    private void setUpWebView() {
        setTitleText("资讯详情页");
        webView = findViewById(R.id.wb_consult_detail);
        webSettings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        // 设置此属性，可任意比例缩放。
        webSettings.setSupportZoom(true);
        // 是否允许JavaScript打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHapticFeedbackEnabled(false);

        //支持HTTP/HTTPS混合模式
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets HTTPS pages load HTTP resources; this
            // setting exists only from API 21.
            webSettings.setMixedContentMode(0);
        }

        webView.setWebViewClient(new WebViewClient() { //设置点击页面中的链接，还是在该容器中显示

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding with
                // it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading view even if progress never reported 100.
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // 根据加载进度显示或隐藏加载视图
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The view is shown for every value below 100, so a new page load brings it back.
                if (newProgress == 100) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });


        // The token is sent as the token query parameter, after the id appended to the base path.
        url = ApiUrls.tgChoiceInfoApp + infoId + "?token=" + token;
        System.out.println("mUrl" + ApiUrls.tgChoiceInfoApp + infoId);
        // Called last, after both clients are set, so the first load already uses them.
        webView.loadUrl(url);

    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestError() {

    }
}
