// Stand-in for Tencent X5 (TBS) QbSdk (not served by any registry): there is no X5 core here, so
// initialisation reports at once that the X5 view is not in use; WebView falls back to the system
// android.webkit.WebView, as X5 itself does when its core is missing.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
