// Stand-in for Tencent X5's WebViewClient (not served by any registry): the app's page callbacks,
// called by com.tencent.smtt.sdk.WebView from the system WebView's client.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
