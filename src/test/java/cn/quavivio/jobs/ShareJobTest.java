package cn.quavivio.jobs;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.quavivio.launcher.Host;
import cn.quavivio.model.me.activity.my.MyActivity;
import cn.quavivio.widget.share.ShareDialog;
import cn.quavivio.widget.share.ShareDialogLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Share (issue 16, job 8): the stand-in shares nothing and the app says so. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void sharingReportsThatNothingWasShared() {
        Host host = new Host(false);
        Host.server();
        host.start(new Intent(host.app(), MyActivity.class));
        host.waitFor(1);

        // the account page's one-tap share (ShareHelper)
        int toasts = ShadowToast.shownToastCount();
        host.tap("tv_share_qq");
        host.waitFor(0.3);
        assertNotShared(toasts);

        // the platform menu (ShareDialog), as a web page share opens it
        ShareDialogLauncher.create("早盘提示", "两市小幅高开", "http://127.0.0.1/a/101").show(host.top());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ShareDialog && menu.isShowing());
        toasts = ShadowToast.shownToastCount();
        host.tap("tv_share_weibo");
        host.waitFor(0.3);
        assertFalse(menu.isShowing());
        assertNotShared(toasts);

        // WeChat is not installed: the menu closes and says so
        ShareDialogLauncher.create("早盘提示", "两市小幅高开", "http://127.0.0.1/a/101").show(host.top());
        host.tap("tv_share_wechat");
        host.waitFor(0.3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未安装微信或安装的版本不支持", ShadowToast.getTextOfLatestToast().trim());
    }

    /** One more toast, the platform's error that the app passes on: neither its success nor its cancel. */
    private static void assertNotShared(int toastsBefore) {
        assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
        String text = ShadowToast.getTextOfLatestToast();
        assertFalse(text, text.isEmpty() || text.equals("分享成功") || text.equals("分享取消"));
    }
}
