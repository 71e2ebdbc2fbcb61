/*
 * Displays a URL in a Tencent X5 WebView under a toolbar title, with both passed as intent extras
 * by start. initData reads the extras and calls loadPage, which waits for the cached WeChat
 * account before setUpWebView configures the view, appends the account to the URL and loads it.
 * Links without an http or https scheme are handed to other apps through ACTION_VIEW. A loading
 * view stays visible until the page reports full progress or finishes.
 */
package cn.quavivio.model.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.model.main.floating.UrlUtils;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.util.ContactUtils;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * webview
 */
public class WebViewActivity extends BaseActivity {
    private String title;
    private String url;
    private WebView webView;
    private boolean customTitle;
    private String wechatAccount;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.consult_detail_act);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        System.out.println("WebViewUrl " + url);
        customTitle = getIntent().getBooleanExtra("useMyTitle", false);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        loadPage();
    }

    /**
     * The extra keys must match those read in initData: "title", "url" and "useMyTitle".
     */
    public static void start(Context ctx, String title, String url, boolean customTitle) {
        Intent consultIntent = new Intent(ctx, WebViewActivity.class);
        consultIntent.putExtra("title", title);
        consultIntent.putExtra("url", url);
        consultIntent.putExtra("useMyTitle", customTitle);
        ctx.startActivity(consultIntent);
    }

    private void loadPage() {
        setTitleText(title);
        // The WebView is configured and the page loaded only inside this listener, so nothing
        // loads until the account lookup reports back.
        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            @Override
            public void onWechatAccountLoaded(Qrdata number) {
                wechatAccount = number.getWechatAccount();
                setUpWebView();

            }
        });
    }

    private void setUpWebView() {
        webView = findViewById(R.id.wb_consult_detail);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);//支持内部javascript
        webSettings.setDomStorageEnabled(true);//开启本地DOM storage，否则无效（h5）
        webSettings.setBuiltInZoomControls(true);//启用内置缩放
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHapticFeedbackEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load http and https itself; any other scheme
                // falls through to an ACTION_VIEW intent, and true is returned so the WebView does
                // not try to load it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else if (url.startsWith("weixin")) {
                    ContactUtils.isWeChatInstalled(WebViewActivity.this);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The loading view shows while progress is below 100 and hides at 100;
                // onPageFinished also hides it.
                if (i == 100)
                    loadingView.setVisibility(View.GONE);
                else
                    loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (!customTitle) {
                }
            }
        });
        // With an account, UrlUtils.appendWxParam rewrites the URL before loading; with none, the
        // URL loads unchanged.
        if (!TextUtils.isEmpty(wechatAccount)) {
            url = UrlUtils.appendWxParam(url, wechatAccount);
        }
        com.blankj.utilcode.util.LogUtils.d("url " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null if the account listener never fired, hence the check.
        if (webView != null) webView.destroy();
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
    protected <T> void onDataLoaded(T content) {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {

    }
}
