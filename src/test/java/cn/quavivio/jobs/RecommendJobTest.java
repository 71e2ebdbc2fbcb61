/*
 * Drives the recommendation screens through Host on a tall 360x1600 dp screen. A buyer of product
 * 11 opens the class purchase activity, whose rows lead to the stock detail activity, and a
 * recommend link opens that same detail by its id. Each test reads the result back through Host's
 * find, dump, log and top. page() returns the URL the detail's web view last loaded, which shows
 * which recommendation was asked for and with which vip- token. The last test stores an expired
 * VIP token and expects sign-in, with the stored login flag set to false.
 */
package cn.quavivio.jobs;

import android.webkit.WebView;

import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.product.activity.NiuGuClassBuyActivity;
import cn.quavivio.model.product.activity.StockDetailActivity;
import cn.quavivio.model.video.activity.VideoCourseDetailActivity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classroom of a bought product and the recommendation detail it and the messages open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecommendJobTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * Host.
     */
    private final Host host = new Host(false);

    /**
     * Returns the URL last loaded into the view found as wv_h5_detail, so call it only while the
     * detail screen is on top.
     */
    private String page() {
        return shadowOf((WebView) host.find("wv_h5_detail")).getLastLoadedUrl();
    }

    @Test
    public void theClassroomListsRecommendationsAndTheLiveCourseAndOpensTheDetailWithItsVideo() throws Exception {
        // Signing in comes first because the detail URLs checked below must carry an accessToken
        // that begins with vip-.
        ProductTests.signInABuyer(host, 11, 1980);
        host.start(new Intent(host.app(), NiuGuClassBuyActivity.class).putExtra("productId", 11)
                .putExtra("GroupName", "短线掘金"));
        assertTrue(host.log(), host.top() instanceof NiuGuClassBuyActivity);
        // Both the recommended stock and the live course title must appear within 10 seconds;
        // otherwise the screen dump becomes the failure message.
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("海视科技") != null
                && host.find("高级课：趋势交易系统") != null));

        // the course screen is the video issue's: the intent the live header starts is checked here
        host.find("ic_current_live").performClick();
        // The click is not followed into the course screen: getNextStartedActivity takes the
        // queued intent, so only its target class and courseId 302 are checked.
        Intent course = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(VideoCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(302, course.getIntExtra("courseId", 0));

        // Tapping the stock name must open the detail for recommendation 401, which the loaded URL
        // confirms along with its vip- token.
        host.tap("海视科技");
        assertTrue(host.log(), host.top() instanceof StockDetailActivity);
        host.waitFor(0.5);
        assertNotNull(host.dump(), host.find("niuke_live_player"));
        assertTrue(page(), page().contains("recommend_app/401?accessToken=vip-"));
        assertNotNull(host.dump(), host.find("海视科技"));

        // a tap on the cover hides it with what lies on it, and the player shows
        host.tap("vod_player_cover");
        // The cover must be gone from the view tree, and the live player must have a height above
        // zero, which means it was laid out visible.
        assertTrue(host.dump(), host.find("vod_player_cover") == null && host.find("tx_live_player").getHeight() > 0);
    }

    @Test
    public void aRecommendMessageOpensTheDetailPageByItsId() throws Exception {
        ProductTests.signInABuyer(host, 11, 1980);
        // Opens the link the way a message would, with type recommend and id 402; the empty
        // strings fill the other arguments.
        BannerNavigator.openLink(host.app(), "", "recommend", "402", "");
        host.settle();
        assertTrue(host.log(), host.top() instanceof StockDetailActivity);
        assertTrue(page(), page().contains("recommend_app/402?accessToken=vip-"));
        assertNotNull(host.dump(), host.find("荐股详情"));
        // Opened by id, the detail has no live player, unlike the detail reached from the
        // classroom.
        assertTrue(host.find("niuke_live_player") == null);

        // the first fully loaded page brings the guide, once
        WebView web = (WebView) host.find("wv_h5_detail");
        // Progress 100 is reported to the chrome client by hand. The second report, after the
        // guide is closed, must not bring the guide back.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        host.settle();
        assertNotNull(host.dump(), host.find("img_close_konw"));
        host.tap("img_close_konw");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        host.settle();
        assertTrue(host.dump(), host.find("img_close_konw") == null);

        // The service button is checked through the host log, which must record the tel: URI it
        // dials.
        host.tap("tv_concat_server");
        assertTrue(host.log(), host.log().contains("tel:4001234567"));
    }

    @Test
    public void anExpiredSessionSendsTheDetailToTheSignIn() {
        // Stores a logged-in state with a token the server rejects, so opening the detail must
        // fail authentication.
        ProductTests.login(host).edit().putBoolean("isLogin", true).putString("accessTokenVip", "vip-expired").commit();
        BannerNavigator.openLink(host.app(), "", "recommend", "402", "");
        host.settle();
        assertTrue(host.log(), host.waitUntil(10, () -> host.top() instanceof LoginActivity));
        assertTrue(host.log(), host.log().contains("toast: 用户登录失效，请重新登录"));
        // The default of true means this passes only if isLogin was written as false, not if it
        // was merely removed.
        assertTrue(!ProductTests.login(host).getBoolean("isLogin", true));
    }
}
