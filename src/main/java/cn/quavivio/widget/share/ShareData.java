/*
 * Carries one chosen share target and the parameters to send to it.
 */
package cn.quavivio.widget.share;

import cn.sharesdk.framework.Platform;

public class ShareData {
    public ShareManager.SharePlatform platform;
    public Platform.ShareParams shareParams;
}
