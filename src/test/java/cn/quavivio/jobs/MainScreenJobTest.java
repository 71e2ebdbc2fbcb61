/*
 * Exercises MainActivity under Robolectric, covering several paths in turn. These are the tab
 * switches (fragments tagged by index), jumps from other screens via MainNavigator and EventBus
 * IntPair events, the back key, the promo dialog, the no-network prompt and the update download.
 * startMain writes a "setting" timestamp before launching so the promo dialog stays away, while
 * launchMain starts without touching it. Tests that edit the server's "upgrade" JSON restore
 * iterationVer and packageUrl in finally, because that object stays in the server data after the
 * test. Request counts are taken from a slice of the server log beginning at a remembered index.
 */
package cn.quavivio.jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import cn.quavivio.api.StoragePaths;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.util.MainNavigator;
import stubserver.StubServer;

import static cn.quavivio.jobs.StartJobTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs and jumps, the back key, the promo dialog, the network prompt and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    static MainActivity startMain(Host host) {
        // past the first three days: no promo dialog over the screen
        host.app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putLong("is_first_in_main_time", 1).commit();
        // commit, not apply, so the timestamp is written synchronously before the activity starts
        // and reads it.
        return launchMain(host);
    }

    static MainActivity launchMain(Host host) {
        // Called only for its effect before the activity starts; the result is not used.
        Host.server();
        return (MainActivity) host.start(new Intent(host.app(), MainActivity.class));
    }

    /**
     * A tab counts as shown when the fragment tagged with its index (for example "3") exists, is
     * added and is not hidden.
     */
    static boolean shown(MainActivity main, int index) {
        android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("" + index);
        return f != null && f.isAdded() && !f.isHidden();
    }

    /**
     * Returns the current item of the first ViewPager found depth-first in that tab's fragment
     * view, or -1 if it has none. It throws NullPointerException if no fragment has that tag.
     */
    static int pageOf(MainActivity main, int index) {
        View root = main.getSupportFragmentManager().findFragmentByTag("" + index).getView();
        ViewPager pager = find(root, ViewPager.class);
        return pager == null ? -1 : pager.getCurrentItem();
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, and the
     * children in index order, so the first match in that order is returned.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Counts requests for path among those recorded from index from onward, ignoring method and
     * query. Since from is a log size taken earlier, only requests made after it count.
     */
    private static int count(String path, int from) {
        List<StubServer.Req> all = Host.server().requests();
        return (int) all.subList(from, all.size()).stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void tabButtonsSwitchPagesOpenTheStockPickerPageAndTheNiuGuDialog() {
        Host host = new Host(false);
        MainActivity main = startMain(host);
        ok(host, host.waitUntil(2, () -> shown(main, 0)));
        // the home tab is drawn selected from the start
        assertEquals(main.getResources().getColor(cn.quavivio.R.color.red_fe), ((TextView) host.find("tab_one")).getCurrentTextColor());
        // tab_four shows fragment 3 and hides fragment 0; the 自选股 label then switches to fragment
        // 1.
        host.tap("tab_four");
        ok(host, host.waitUntil(2, () -> shown(main, 3)));
        assertFalse(shown(main, 0));
        host.tap("自选股");
        ok(host, host.waitUntil(2, () -> shown(main, 1)));
        assertFalse(shown(main, 3));
        host.tap("tab_one");
        ok(host, host.waitUntil(2, () -> shown(main, 0)));

        // tab_three opens a WebViewActivity titled 选股 instead of switching fragments, and back
        // returns to the same MainActivity instance.
        host.tap("tab_three");
        ok(host, host.top() instanceof WebViewActivity);
        assertEquals("选股", host.top().getIntent().getStringExtra("title"));
        host.back();
        ok(host, host.top() == main);

        // Log size before the tap, so the count sees only the request the 领牛股 tap makes: exactly
        // one.
        int from = Host.server().requests().size();
        host.tap("领牛股");
        ok(host, host.waitUntil(3, () -> host.find("ling_niu_gu_dialog_iv") != null));
        assertEquals(1, count("/v1/promotes/stocksale", from));
        ok(host, host.waitUntil(2, () -> shown(main, 0)));
    }

    @Test
    public void jumpsFromOtherScreensLandOnTheTabAndSubPage() {
        Host host = new Host(false);
        MainActivity main = startMain(host);
        host.tap("tab_three");
        ok(host, host.top() instanceof WebViewActivity);
        // a screen above jumps to the news tab: the main screen comes to the front on that tab
        MainNavigator.startMainActivity(host.top(), 3);
        host.settle();
        ok(host, host.top() == main);
        ok(host, host.waitUntil(2, () -> shown(main, 3)));
        // The jump lands on page 0 of the tab-3 pager.
        assertEquals(0, pageOf(main, 3));

        // IntPair(3, 2) moves the tab-3 pager to page 2 and IntPair(0) brings back tab 0. The 0.7
        // s wait lets the page change finish before pageOf reads it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(3, 2));
        host.waitFor(0.7);
        assertEquals(2, pageOf(main, 3));
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(0));
        host.settle();
        ok(host, host.waitUntil(2, () -> shown(main, 0)));
    }

    @Test
    public void theFirstBackPressAsksForASecond() {
        Host host = new Host(false);
        MainActivity main = startMain(host);
        // only the first press: the second one ends the process (System.exit)
        host.back();
        // A toast is the only effect of the first press; the activity must not be finishing.
        ok(host, host.log().contains("toast: 再按一次退出程序"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void thePromoDialogShowsInTheFirstThreeDaysOnly() {
        Host host = new Host(false);
        // launchMain rather than startMain: with no stored time, the promo dialog is due and one
        // firstsale request must be made.
        int from = Host.server().requests().size();
        launchMain(host);
        ok(host, host.waitUntil(3, () -> host.find("first_in_app_dialog_iv") != null));
        assertEquals(1, count("/v1/promotes/firstsale", from));
        // the dialog's window is transparent: its words lie on the layout's own background
        assertNotNull(((View) host.find("first_in_app_dialog_iv").getParent()).getBackground());
        // The first showing stores a time about three days ahead. For a current time T, the stored
        // value is near T + 259200000 ms (3 × 24 × 60 × 60 × 1000), and the check allows 60 s of
        // difference.
        long until = host.app().getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("is_first_in_main_time", 0);
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        assertTrue(Math.abs(until - com.blankj.utilcode.util.TimeUtils.getNowMills() - threeDays) < 60_000);
        host.tap("first_in_app_dialog_close");
        assertNull(host.find("first_in_app_dialog_iv"));

        // past the three days: no request, no dialog
        host.app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putLong("is_first_in_main_time", com.blankj.utilcode.util.TimeUtils.getNowMills() - 1000).commit();
        // A second Host launches a new MainActivity with FLAG_ACTIVITY_NEW_TASK.
        // ShadowDialog.reset first drops the dialogs Robolectric recorded from the first launch.
        Host again = new Host(false);
        from = Host.server().requests().size();
        ShadowDialog.reset();
        again.start(new Intent(host.app(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waits 1.5 s so a late firstsale request would already be in the log before counting.
        again.waitFor(1.5);
        assertEquals(0, count("/v1/promotes/firstsale", from));
        assertNull(again.find("first_in_app_dialog_iv"));
    }

    @Test
    public void withoutANetworkTheMainScreenOffersTheSettingsAndTheReceiverWarns() {
        Host host = new Host(false);
        ConnectivityManager cm = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network before launch, so the main screen's network check finds none and shows
        // its prompt dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain(host);
        ok(host, host.log().contains("dialog: 网络状态提醒"));
        assertNotNull(host.find("当前网络不可用，是否打开网络设置???"));
        // the system's connectivity broadcast, to the receivers the app registered for it
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        List<android.content.BroadcastReceiver> receivers = shadowOf(host.app()).getReceiversForIntent(change);
        // MyReceiver must be among the receivers registered for the connectivity action. Each
        // matching receiver is then called directly, with the top activity as context.
        ok(host, receivers.stream().anyMatch(r -> r instanceof cn.quavivio.receiver.MyReceiver));
        for (android.content.BroadcastReceiver r : receivers) {
            r.onReceive(host.top(), change);
        }
        host.settle();
        ok(host, host.log().contains("toast: 当前网络不可用，请检查网络设置"));
    }

    @Test
    public void aNewerVersionOffersAnUpdateThatDownloadsAndHandsThePackageToTheInstaller() {
        // Edits the server's upgrade entry in place: iterationVer 2 triggers the update offer.
        // Mounted storage and the write permission let the download start.
        JsonObject upgrade = Host.server().data("upgrade").getAsJsonObject();
        String url = upgrade.get("packageUrl").getAsString();
        upgrade.addProperty("iterationVer", 2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // a package that is gone: the failed download takes the progress dialog down
            upgrade.addProperty("packageUrl", "http://{host}/download/old/app-release.apk");
            Host gone = new Host(false);
            startMain(gone);
            ok(gone, gone.waitUntil(3, () -> gone.find("iv_updata_updata") != null));
            gone.tap("iv_updata_updata");
            gone.waitFor(1);
            // After the failed download, the latest dialog (the progress dialog) is no longer
            // showing.
            ok(gone, !ShadowDialog.getLatestDialog().isShowing());

            // Puts the working URL back for a second, fresh Host and MainActivity.
            upgrade.addProperty("packageUrl", url);
            Host host = new Host(false);
            startMain(host);
            ok(host, host.waitUntil(3, () -> host.find("tv_updata_content") != null));
            assertEquals(upgrade.get("upgradeSummary").getAsString(),
                    ((TextView) host.find("tv_updata_content")).getText().toString());
            host.tap("iv_updata_updata");
            // Either log entry marks the hand-off to the installer: the package MIME type or a
            // VIEW intent.
            ok(host, host.waitUntil(5, () -> host.log().contains("application/vnd.android.package-archive")
                    || host.log().contains("system: android.intent.action.VIEW")));
            File apk = new File(StoragePaths.downloadDir, "app-release.apk");
            // The saved package must be exactly 256 × 1024 = 262144 bytes.
            assertEquals(256 * 1024, apk.length());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertFalse(progress.isShowing());
        } finally {
            // Restored even when an assertion fails, so later tests see no pending update.
            upgrade.addProperty("iterationVer", 1);
            upgrade.addProperty("packageUrl", url);
        }
    }

    @Test
    public void anUpdateWithoutStorageTakesItsProgressDialogDown() {
        JsonObject upgrade = Host.server().data("upgrade").getAsJsonObject();
        upgrade.addProperty("iterationVer", 2);
        // Storage removed, so the download cannot be written; the progress dialog must be down
        // right after the tap, with no wait.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Host host = new Host(false);
        try {
            shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            startMain(host);
            ok(host, host.waitUntil(3, () -> host.find("iv_updata_updata") != null));
            host.tap("iv_updata_updata");
            ok(host, !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            upgrade.addProperty("iterationVer", 1);
        }
    }
}
