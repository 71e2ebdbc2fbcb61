/*
 * Maps a SharePlatform to the matching ShareSDK platform and starts the share on it, through a
 * singleton created on first use. The holder class puts off construction until getInstance() is
 * first called, and JVM class initialization creates it only once. The platform field is shared by
 * all callers and is overwritten on every call to share.
 */
package cn.quavivio.widget.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareManager {

    private Platform platform;

    public enum SharePlatform {
        SinaWeibo, Wechat, QQ, WechatMoments
    }

    private ShareManager() {
    }

    private static class SingletonHolder {
        private static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /* 选择对应平台并发起分享 */
    public void share(ShareData shareData, PlatformActionListener listener) {
        // shareData.platform must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (shareData.platform) {
            case SinaWeibo:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case QQ:
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case Wechat:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case WechatMoments:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            default:
                break;
        }
        platform.setPlatformActionListener(listener);
        platform.share(shareData.shareParams);
    }
}
