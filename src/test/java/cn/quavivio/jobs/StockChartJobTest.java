/*
 * Opens StockChartActivity and StockChartLandscapeActivity on a Host from
 * WatchlistJobTest.quoteHost. The tests check the quote requests each screen makes, what each
 * shows, and the watchlist toggle. A request count taken before each start limits
 * WatchlistJobTest.last to the requests made after that point. Logged out, the toggle writes to
 * the LogoutRecordDbHelper records; logged in, it calls the server's watchlist endpoints.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.stock.StockChartLandscapeActivity;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stock chart and the landscape chart (issue 12, jobs 7 and 8). */
@RunWith(RobolectricTestRunner.class)
public class StockChartJobTest {

    private Host host;

    /**
     * Each test gets its host from WatchlistJobTest.quoteHost with the string
     * is_first_in_stock_chart, and tearDown passes it to WatchlistJobTest.closeAll.
     */
    @Before
    public void setUp() {
        host = WatchlistJobTest.quoteHost("is_first_in_stock_chart");
    }

    @After
    public void tearDown() {
        WatchlistJobTest.closeAll(host);
    }

    /**
     * With a null code the intent carries no extras at all, even when a name is given;
     * noCodeShowsTheDefaultStock relies on this.
     */
    private Intent chart(String name, String code) {
        Intent i = new Intent(host.app(), StockChartActivity.class);
        return code == null ? i : i.putExtra("name", name).putExtra("code", code);
    }

    @Test
    public void chartLoadsQuotesAndKlinesAndTogglesTheLocalWatchlist() {
        // Requests made before this start cannot satisfy the checks below.
        int n = Host.server().requests().size();
        host.start(chart("贵山酒业", "600519.SS"));
        host.waitFor(1.5);
        assertTrue(host.dump(), host.dump().contains("贵山酒业  600519.SS"));
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/real", "600519.SS"));
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/trend", "600519.SS"));
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/tick", "600519.SS"));
        // Tapping 周K must request K-lines with candle_period=7.
        host.tap("周K");
        host.waitFor(1);
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/kline", "candle_period=7"));
        // the indicator bar is placed under the K-line once, and the layout then settles
        assertFalse(host.top().findViewById(R.id.indicator_select_bar).isLayoutRequested());
        // 加自选 / 已自选 while logged out: the local database
        host.tap("加自选");
        // After one tap, the local records must hold exactly 600519.SS and the button must read
        // 已自选.
        assertEquals("[600519.SS]", WatchlistJobTest.codesOf(LogoutRecordDbHelper.getInstance(host.app()).loadRecords()).toString());
        assertTrue(host.dump().contains("stock_attention: 已自选"));
        host.tap("已自选");
        assertTrue(LogoutRecordDbHelper.getInstance(host.app()).loadRecords().getData().getWatchlists().isEmpty());
    }

    /** Shown to a person: visible, of some size, and at least partly within the screen. */
    private static boolean onScreen(View v) {
        // getGlobalVisibleRect returns false when no part of the view lies within the visible
        // area, which catches views laid out off-screen.
        return v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void chartShowsHeaderQuotesAndTicksAndItsIntradayChartOpensTheLandscapeOne() {
        host.start(chart("贵山酒业", "600519.SS"));
        host.waitFor(1.5);
        for (String shown : new String[]{"今开", "五档", "卖5", "minute_view"}) {
            assertTrue(shown + "\n" + host.dump(), onScreen(host.find(shown)));
        }
        host.tap("minute_view");
        assertTrue(host.log(), host.top() instanceof StockChartLandscapeActivity);
        host.waitFor(1);
        View screen = host.top().getWindow().getDecorView();
        // The landscape activity's decor view must be wider than it is tall.
        assertTrue(screen.getWidth() + "x" + screen.getHeight(), screen.getWidth() > screen.getHeight());
        for (String shown : new String[]{"landscape_head_view", "minute_view", "五档"}) {
            assertTrue(shown + "\n" + host.dump(), onScreen(host.find(shown)));
        }
    }

    @Test
    public void noCodeShowsTheDefaultStock() {
        int n = Host.server().requests().size();
        host.start(chart(null, null));
        host.waitFor(1);
        // 002305.SZ is the stock the chart falls back to when it is opened without extras.
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/trend", "002305.SZ"));
    }

    @Test
    public void loggedInChartShowsAndChangesTheServerWatchlist() throws Exception {
        // Signs in and puts 000858.SZ on the server watchlist, so the chart opens already showing
        // 已自选.
        String token = WatchlistJobTest.signIn();
        WatchlistJobTest.serverList(token, "000858.SZ");
        host.start(chart("五谷酒业", "000858.SZ"));
        host.waitFor(1);
        assertTrue(host.dump().contains("stock_attention: 已自选"));
        int n = Host.server().requests().size();
        host.tap("已自选");
        host.waitFor(0.5);
        // The delete request's body must name the stock as stockCode=000858.SZ.
        StubServer.Req del = WatchlistJobTest.last(n, "/v1/stock/watchlist/del");
        assertTrue(del.body, del.body.contains("stockCode=000858.SZ"));
        assertTrue(host.dump().contains("stock_attention: 加自选"));
    }

    @Test
    public void landscapeChartShowsTheMinuteOrTheKlinePeriodItWasOpenedWith() {
        int n = Host.server().requests().size();
        // Period 0 gives the minute chart, which is checked through a trend request.
        host.start(new Intent(host.app(), StockChartLandscapeActivity.class)
                .putExtra("name", "东方银行").putExtra("code", "600036.SS").putExtra("period", 0));
        host.waitFor(1);
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/trend", "600036.SS"));
        // opened from the chart's K-line view: the period it showed (月K)
        WatchlistJobTest.closeAll(host);
        // n is not reset, so the kline check with candle_period=8 searches requests from both
        // starts.
        host.start(new Intent(host.app(), StockChartLandscapeActivity.class)
                .putExtra("name", "东方银行").putExtra("code", "600036.SS").putExtra("period", 8));
        host.waitFor(1);
        assertNotNull(WatchlistJobTest.last(n, "/quote/v1/kline", "candle_period=8"));
    }
}
