// Stand-in for ShareSDK's WeChat (friends) platform (not served by any registry; its client app can't be
// had here): see Platform.share.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
