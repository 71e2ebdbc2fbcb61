// Stand-in for ShareSDK's Platform (not served by any registry; the share services and their
// client apps can't be had here): share() shares nothing and reports to the listener, through
// onError, that the platform's client is not installed.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + getName() + " not done, no client installed: " + params);
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new Throwable(getName() + " 客户端未安装"));
        }
    }

    /** What to share; each platform reads its own subset. */
    public static class ShareParams {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
