/*
 * Launches SplashActivity the way the launcher does and follows the start: the start ad's
 * countdown, the visitor token fetched while logged out, the switch to MainActivity and the
 * content loaded there. Other tests tap skip, relaunch over the splash, or tap an image ad that
 * has a target. Two tests change the server's saleappstart banners to check the no-ad delay and a
 * negative closeAfter. Those tests put the original banner data back in finally blocks, so other
 * tests see it unchanged. ok and text are helpers shared by the assertions.
 */
package cn.quavivio.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cn.quavivio.launcher.Host;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.activity.SplashActivity;
import cn.talrolor.base.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: MyApplication, the splash with and without the start ad, the main screen filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /** Fails with what the host saw and shows, for a readable report. */
    static void ok(Host host, boolean condition) {
        // Unlike assertTrue, a failure here carries the whole host log and screen dump, so a wait
        // that times out shows what was on screen.
        if (!condition) {
            throw new AssertionError("\n" + host.log() + host.dump());
        }
    }

    /**
     * Calls Host.server() before starting. The MAIN/LAUNCHER intent aimed at SplashActivity
     * matches a start from the launcher.
     */
    static Activity launch(Host host) {
        Host.server();
        return host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(host.app(), SplashActivity.class)));
    }

    /**
     * Returns the first saleappstart banner from the server data; tests edit this object in place
     * to change what the splash receives.
     */
    private static JsonObject startAd() {
        JsonArray ads = Host.server().data("banners").getAsJsonObject().getAsJsonArray("saleappstart");
        return ads.get(0).getAsJsonObject();
    }

    /**
     * Returns null when no view has the id, when the view is not a TextView, or when its text is
     * empty. Waiting for non-null therefore waits for the countdown text itself.
     */
    private static String text(Host host, String id) {
        View v = host.find(id);
        return v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void startAdCountsDownToTheMainScreenFilledFromTheServer() {
        Host host = new Host(false);
        // The request count is taken before the launch, so only requests made by this start are
        // searched for the token call.
        int before = Host.server().requests().size();
        launch(host);
        ok(host, host.app() instanceof MyApplication);
        ok(host, host.waitUntil(3, () -> text(host, "splash_ad_time") != null));
        // The first banner's closeAfter is 3, the value another test restores, so the countdown
        // starts at 3.
        assertEquals("3 跳过", text(host, "splash_ad_time"));
        // the visitor token is fetched and stored while logged out
        ok(host, host.waitUntil(3, () -> host.app().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("accessTokenVisitor", "").startsWith("visitor")));
        java.util.List<stubserver.StubServer.Req> requests = Host.server().requests();
        assertTrue(requests.subList(before, requests.size()).stream()
                .anyMatch(r -> r.path.equals("/v1/authentication/token")));

        ok(host, host.waitUntil(5, () -> host.top() instanceof MainActivity));
        assertFalse(host.log().contains("activity: SplashActivity (back)"));
        // the first-days promo dialog shows over the main screen, which is filled behind it
        ok(host, host.waitUntil(6, () -> host.dump().contains("item_home_carousel_big: 短线掘金")
                && host.dump().contains("item_info_title: ")));
        String screen = host.dump();
        // Each label is checked against one dump taken after the carousel and news titles
        // appeared; a missing label fails with the full report.
        for (String shown : new String[]{"tab_one: 首页", "tab_three: 选股", "tab_four: 资讯", "text: 牛股", "text: 诊股",
                "text: 文字直播", "text: 视频直播", "text: 股民学院", "textad1: 新手开户送Level-2行情", "jrng_title: 贵山酒业"}) {
            ok(host, screen.contains(shown));
        }
    }

    @Test
    public void tappingSkipOpensTheMainScreenAtOnce() {
        Host host = new Host(false);
        launch(host);
        ok(host, host.waitUntil(3, () -> text(host, "splash_ad_time") != null));
        // The countdown has shown 3 by now, so reaching MainActivity within 1 second proves that
        // skip cut it short.
        host.tap("splash_ad_time");
        // the countdown alone would take 2 s more
        ok(host, host.waitUntil(1, () -> host.top() instanceof MainActivity));
    }

    @Test
    public void aRelaunchWhileTheSplashShowsStillOpensTheMainScreen() {
        Host host = new Host(false);
        launch(host);
        ok(host, host.waitUntil(3, () -> text(host, "splash_ad_time") != null));
        // the launcher brings the task to front: that new splash finishes at once
        host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .setComponent(new ComponentName(host.app(), SplashActivity.class)));
        ok(host, host.waitUntil(6, () -> host.top() instanceof MainActivity));
    }

    @Test
    public void tappingAnImageAdWithATargetOpensTheMainScreenThenTheTarget() {
        Host host = new Host(false);
        launch(host);
        ok(host, host.waitUntil(3, () -> host.find("goto_main") != null));
        host.tap("goto_main");
        ok(host, host.top() instanceof ConsultDetailActivity);
        // MainActivity must still be in the host's stack underneath the target, which means it was
        // started before the target.
        ok(host, host.stack.stream().anyMatch(c -> c.get() instanceof MainActivity));
        assertEquals(101, host.top().getIntent().getIntExtra("info_detail_id", -1));
    }

    @Test
    public void withNoAdTheMainScreenOpensAfterTwoSeconds() {
        Host host = new Host(false);
        JsonObject banners = Host.server().data("banners").getAsJsonObject();
        JsonArray saved = banners.getAsJsonArray("saleappstart");
        // Empties the start-ad list; the old array is kept in saved and put back in finally.
        banners.add("saleappstart", new JsonArray());
        try {
            launch(host);
            // After 1.2 seconds with no ad, the splash must still be showing with no countdown
            // text, and MainActivity must follow within 2 more seconds.
            host.waitFor(1.2);
            ok(host, host.top() instanceof SplashActivity);
            assertEquals(null, text(host, "splash_ad_time"));
            ok(host, host.waitUntil(2, () -> host.top() instanceof MainActivity));
        } finally {
            banners.add("saleappstart", saved);
        }
    }

    @Test
    public void aNegativeCloseAfterCountsDownFromFive() {
        Host host = new Host(false);
        // With closeAfter set to -2, the splash is expected to count down from 5; finally restores
        // 3.
        startAd().addProperty("closeAfter", -2);
        try {
            launch(host);
            ok(host, host.waitUntil(3, () -> text(host, "splash_ad_time") != null));
            assertEquals("5 跳过", text(host, "splash_ad_time"));
        } finally {
            startAd().addProperty("closeAfter", 3);
        }
    }
}
