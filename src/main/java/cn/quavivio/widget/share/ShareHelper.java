/*
 * Starts a share to one chosen target with fixed content written into the code, without any
 * dialog. share() builds the parameters for the target, wraps them in a ShareData and passes them,
 * with the public listener, to the ShareManager singleton. Results go from the listener to a
 * static handler. It toasts success, the error text or a cancellation, then clears every pending
 * message on that handler.
 */
package cn.quavivio.widget.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quavivio.widget.share.ShareManager.SharePlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;

public class ShareHelper {
    private Context context;

    /**
     * Static and separate from ShareDialog's handler; it binds to the Looper of the thread that
     * first initializes this class. Code 1 means success, 2 means error with the text in obj, and
     * anything else counts as cancelled.
     */
    private static Handler handler = new Handler((msg) -> {
        if (msg.what == 1) {
            ToastUtils.showShort("分享成功");
            releaseHandler();
        } else if (msg.what == 2) {
            ToastUtils.showShort((String) msg.obj);
            releaseHandler();
        } else {
            ToastUtils.showShort("分享取消");
            releaseHandler();
        }
        return false;
    });

    /**
     * Public field. A completion from a platform other than the four named ones posts nothing.
     */
    public PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (platform.getName().equals(QQ.NAME) ||
                    platform.getName().equals(SinaWeibo.NAME) ||
                    platform.getName().equals(WechatMoments.NAME) ||
                    platform.getName().equals(Wechat.NAME)) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = throwable.getMessage();
            handler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            handler.sendEmptyMessage(3);
        }
    };

    private ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * The constructor is private, so instances come only from this method.
     */
    public static ShareHelper create(Context context) {
        ShareHelper helper = new ShareHelper(context);
        return helper;
    }

    /**
     * 根据ShareType进行分享操作
     *
     * @param type 分享类型
     */
    public void share(SharePlatform type) {
        Platform.ShareParams shareParams;
        ShareData shareData = new ShareData();
        shareParams = new Platform.ShareParams();
        if (type == SharePlatform.SinaWeibo) {
            shareParams.setText("“炒股，还是示例靠谱！”快点来赚钱 >>>http://a.app.qq.com/o/simple.jsp?pkgname=com.sharedemo.app");
            shareParams.setImageUrl("http://m.sharedemo.example/logo.png");
        } else if (type == SharePlatform.Wechat) {
            shareParams.setShareType(4);
            shareParams.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.sharedemo.app");
            shareParams.setImageUrl("http://m.sharedemo.example/logo.png");
            shareParams.setTitle("嘿！我找到一个赚钱机会…");
            shareParams.setText("“炒股，还是示例靠谱！”快点来赚钱 >>>");
        } else if (type == SharePlatform.WechatMoments) {
            shareParams.setShareType(4);
            shareParams.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.sharedemo.app");
            shareParams.setImageUrl("http://m.sharedemo.example/logo.png");
            shareParams.setTitle("我找到一个股票赚钱机会，快来！");
            shareParams.setText("“炒股，还是示例靠谱！”快点来赚钱 >>>");
        } else if (type == SharePlatform.QQ) {
            shareParams.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.sharedemo.app");
            shareParams.setImageUrl("http://m.sharedemo.example/logo.png");
            shareParams.setTitle("嘿！我找到一个赚钱机会…");
            shareParams.setText("“炒股，还是示例靠谱！”快点来赚钱 >>>");
        }
        shareData.platform = type;
        shareData.shareParams = shareParams;
        ShareManager.getInstance().share(shareData, listener);
    }


    /**
     * Drops all queued messages on this class's handler, so any results queued behind the one
     * being shown produce no toast.
     */
    private static void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
