/*
 * Drives the bought-portfolio screen of product 13 through Robolectric against the test server. A
 * signed-in buyer sees the trades, the net asset and the details screen, while a user whose order
 * is unpaid sees none of it. Each request check first takes the server's request count and then
 * looks only at requests logged after it, so earlier traffic in the same JVM cannot satisfy the
 * check.
 */
package cn.quavivio.jobs;

import android.widget.TextView;

import cn.quavivio.launcher.Host;
import cn.quavivio.model.product.activity.ZhangGuActivity;
import cn.quavivio.model.product.activity.ZhangGuDetailsActivity;
import cn.quavivio.util.NiukeNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The portfolio of a bought product, and its details with the four tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PortfolioJobTest {

    /**
     * Made once per test instance, while Host.server() stays shared, which is why each test
     * creates its own new buyer.
     */
    private final Host host = new Host(false);

    @Test
    public void theBoughtPortfolioShowsItsSummaryTradesPositionsProfitsAndDetails() throws Exception {
        ProductTests.signInABuyer(host, 13, 9800);
        // Index into the shared request log: asked(since, ...) scans only the entries from here
        // on.
        int since = Host.server().requests().size();
        NiukeNavigator.openBoughtNiuren(host.app(), 13, "牛人掌股");
        host.settle();
        assertTrue(host.log(), host.top() instanceof ZhangGuActivity);
        // the trades, the newest first: a buy, a sale
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("牛人掌股") != null
                && host.dump().contains("贵山酒业 600519.SS") && host.dump().contains("医药估值合理，小仓位建仓。")
                && host.dump().matches("(?s).*买入.*卖出.*")));
        // This is checked after the trades are drawn, so the profits call has had time to go out;
        // since covers every request made after the screen was opened.
        assertTrue(ProductTests.asked(since, "GET", "/v1/portfolios/profits/13"));
        assertTrue(((TextView) host.find("tv_net_asset")).getText().length() > 0);
        assertTrue(host.find("tv_star_score").getWidth() > 0); // its arrow can be tapped before the first tap

        // A new mark taken before the tap, because profits/13 was already asked once: without it
        // the check would pass even if the three-month tab sent nothing.
        int before = Host.server().requests().size();
        host.tap("tv_before_three_month");
        assertTrue(host.waitUntil(5, () -> ProductTests.asked(before, "GET", "/v1/portfolios/profits/13")));

        host.tap("tv_all_tiao_cang");
        assertTrue(host.log(), host.top() instanceof ZhangGuDetailsActivity);
        // The details screen must ask for /v1/portfolios/tp/13; before still marks the point ahead
        // of the three-month tap, so this request may have gone out at any time after that tap.
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("调仓记录") != null
                && ProductTests.asked(before, "GET", "/v1/portfolios/tp/13")));
    }

    @Test
    public void aPortfolioNotBoughtShowsNoneOfIt() throws Exception {
        String phone = ProductTests.newPhone();
        ProductTests.order(phone, 13, 9800);
        ProductTests.signIn(host, phone);
        int since = Host.server().requests().size();
        NiukeNavigator.openBoughtNiuren(host.app(), 13, "牛人掌股");
        host.settle();
        // Without a paid order the screen asks /v1/portfolios/vp/13 instead; the short extra wait
        // lets any late drawing happen before the empty net asset and the missing stock name are
        // asserted.
        assertTrue(host.waitUntil(10, () -> ProductTests.asked(since, "GET", "/v1/portfolios/vp/13")));
        host.waitFor(1);
        assertEquals("", ((TextView) host.find("tv_net_asset")).getText().toString());
        assertFalse(host.dump().contains("贵山酒业"));
    }
}
