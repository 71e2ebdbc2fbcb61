/*
 * Shows a share menu anchored to the bottom of the screen. When the user taps a target, it builds
 * share parameters from the content given through the setters and passes them to the ShareManager
 * singleton. The constructor wires the clicks and shows the dialog at once, so the setters can run
 * afterwards; the fields are read only when a target is tapped. Platform callbacks reach the
 * listener, which posts a coded message to a static handler shared by every instance. That handler
 * shows a toast and then clears its pending messages.
 */
package cn.quavivio.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.widget.share.ShareManager.SharePlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private TextView weiboView, qqView, wechatView, momentView;
    private Button cancelButton;
    /**
     * Passed only to the Wechat and WechatMoments parameters; the launcher sets 4, which it notes
     * is the web page type.
     */
    private int shareType;
    /**
     * Read only in share(): imageUrl goes to all four targets, weiboText only to SinaWeibo,
     * titleUrl only to QQ, url to both Wechat targets, title to Wechat and QQ, momentsTitle to
     * WechatMoments, and text to every target except SinaWeibo.
     */
    private String title, text, imageUrl, titleUrl, weiboText, url, momentsTitle;

    /**
     * Static, so one handler serves all dialogs and outlives a dismissed one; it binds to the
     * Looper of the thread that first initializes the class. Code 1 means success, 2 means error
     * with the text in obj, and any other value counts as cancelled.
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
        // Returning false lets Handler go on to its own handleMessage, which is not overridden
        // here.
        return false;
    });

    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Only these four platform names post a success message; a completion from any other
            // platform produces no toast.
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

    public ShareDialog(Context context) {
        super(context, R.style.android_bottom_dialog);
        setContentView(R.layout.share_dialog_menu);
        initViews();
    }

    private void initViews() {
        weiboView = findViewById(R.id.tv_share_weibo);
        qqView = findViewById(R.id.tv_share_qq);
        wechatView = findViewById(R.id.tv_share_wechat);
        momentView = findViewById(R.id.tv_share_moment);
        cancelButton = findViewById(R.id.btn_cancel_dialog);
        cancelButton.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        momentView.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//在最下面显示
        window.setWindowAnimations(R.style.DialogAnimation);//设置弹窗动画效果
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // On API 19 and below the window is given the system alert type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Because the dialog shows itself here, callers never call show().
        show();
    }

    @Override
    public void onClick(View v) {
        // Each target tap dismisses the dialog right after starting the share; the result arrives
        // later through the listener and the static handler.
        switch (v.getId()) {
            case R.id.btn_cancel_dialog:
                dismiss();
                break;
            case R.id.tv_share_weibo:
                share(SharePlatform.SinaWeibo);
                dismiss();
                break;
            case R.id.tv_share_qq:
                share(SharePlatform.QQ);
                dismiss();
                break;
            case R.id.tv_share_wechat:
                // If WeChat is not installed, a tap on either Wechat target just dismisses the
                // dialog, with no toast.
                if (ContactUtils.isWeChatInstalled(getContext())) {
                    share(SharePlatform.Wechat);
                }
                dismiss();
                break;
            case R.id.tv_share_moment:
                if (ContactUtils.isWeChatInstalled(getContext())) {
                    share(SharePlatform.WechatMoments);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 根据ShareType进行分享操作
     *
     * @param type 分享类型
     */
    private void share(SharePlatform type) {
        // Fills only the fields the chosen target uses, taking them from this dialog's state; any
        // field never set goes through as null. It then wraps the parameters and the target in a
        // ShareData and hands them, with this dialog's listener, to ShareManager.
        Platform.ShareParams shareParams;
        ShareData shareData = new ShareData();
        shareParams = new Platform.ShareParams();
        if (type == SharePlatform.SinaWeibo) {
            shareParams.setText(weiboText);
            shareParams.setImageUrl(imageUrl);
        } else if (type == SharePlatform.Wechat) {
            shareParams.setShareType(shareType);
            shareParams.setUrl(url);
            shareParams.setImageUrl(imageUrl);
            shareParams.setTitle(title);
            shareParams.setText(text);
        } else if (type == SharePlatform.WechatMoments) {
            shareParams.setShareType(shareType);
            shareParams.setUrl(url);
            shareParams.setImageUrl(imageUrl);
            shareParams.setTitle(momentsTitle);
            shareParams.setText(text);
        } else if (type == SharePlatform.QQ) {
            shareParams.setTitleUrl(titleUrl);
            shareParams.setImageUrl(imageUrl);
            shareParams.setTitle(title);
            shareParams.setText(text);
        }
        shareData.platform = type;
        shareData.shareParams = shareParams;
        ShareManager.getInstance().share(shareData, listener);
    }

    /**
     * 设置分享类型
     *
     * @param type 分享类型
     */
    public void setShareType(int type) {
        shareType = type;
    }

    /**
     * 设置分享标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置分享内容
     *
     * @param text 内容
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 设置分享标题链接
     */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /**
     * 设置微博分享内容
     */
    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
    }

    /**
     * 设置分享链接
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置朋友圈标题
     */
    public void setMomentsTitle(String momentsTitle) {
        this.momentsTitle = momentsTitle;
    }

    /**
     * Removes every queued message on the shared handler, including those posted for other
     * dialogs. If two results are queued together, only the first one handled shows a toast.
     */
    private static void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
