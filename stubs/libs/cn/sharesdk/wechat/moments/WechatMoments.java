// Stand-in for ShareSDK's WeChat Moments platform (not served by any registry; its client app can't be
// had here): see Platform.share.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
