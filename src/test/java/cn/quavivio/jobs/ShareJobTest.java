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
        host.tap("tv_share_qq");
        host.waitFor(0.3);
        assertEquals("QQ 客户端未安装", ShadowToast.getTextOfLatestToast());

        // the platform menu (ShareDialog), as a web page share opens it
        ShareDialogLauncher.create("早盘提示", "两市小幅高开", "http://127.0.0.1/a/101").show(host.top());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ShareDialog && menu.isShowing());
        host.tap("tv_share_weibo");
        host.waitFor(0.3);
        assertFalse(menu.isShowing());
        assertEquals("SinaWeibo 客户端未安装", ShadowToast.getTextOfLatestToast());

        // WeChat is not installed: the menu closes and says so
        ShareDialogLauncher.create("早盘提示", "两市小幅高开", "http://127.0.0.1/a/101").show(host.top());
        host.tap("tv_share_wechat");
        host.waitFor(0.3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未安装微信或安装的版本不支持", ShadowToast.getTextOfLatestToast().trim());
    }
}
