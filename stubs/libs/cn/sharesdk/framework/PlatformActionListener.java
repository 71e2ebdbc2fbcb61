// Stand-in for ShareSDK's PlatformActionListener (not served by any registry): how a platform
// reports the outcome of an action (here always onError: no client is installed).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
