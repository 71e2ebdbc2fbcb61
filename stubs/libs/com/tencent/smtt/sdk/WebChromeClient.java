// Stand-in for Tencent X5's WebChromeClient (not served by any registry): progress and title
// callbacks, called by com.tencent.smtt.sdk.WebView from the system WebView's chrome client.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
