/*
 * Checks the market page of the watchlist tab and the ranking list it opens. WatchlistJobTest
 * helpers close dialogs, look up recorded requests and close screens after each test. openMarket
 * starts MainActivity signed out with is_first_in_self_stock off, switches to tab_two and sets the
 * vp_stock pager to page 1, pausing between steps. Assertions read the BaseQuickAdapter data of
 * the RecyclerViews directly, along with the views and requests the host recorded.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.IExpandable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.ziXuanGu.activity.StockMarketDetailsActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The market overview and the ranking detail (issue 12, jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class MarketJobTest {

    private Host host;

    @Before
    public void setUp() {
        Host.server();
        host = new Host(false);
        SPUtils.getInstance("login").put("isLogin", false);
        SPUtils.getInstance("setting").put("is_first_in_self_stock", false);
    }

    @After
    public void tearDown() {
        // @After runs after every test, failed or not, so closeAll is reached even when an
        // assertion stops the test early.
        WatchlistJobTest.closeAll(host);
    }

    /**
     * Header views come before data rows in adapter positions, so a data index plus this count
     * gives the adapter position to scroll to.
     */
    private static int adapterHeaderRows(RecyclerView rv) {
        return ((BaseQuickAdapter) rv.getAdapter()).getHeaderLayoutCount();
    }

    /** The 行情 page of the 自选股 tab's pager. */
    private void openMarket() {
        host.start(new Intent(host.app(), MainActivity.class));
        host.waitFor(1.5);
        WatchlistJobTest.closeDialogs(host);
        host.tap("tab_two");
        host.waitFor(1);
        ((android.support.v4.view.ViewPager) host.top().findViewById(R.id.vp_stock)).setCurrentItem(1);
        host.waitFor(2.5);
    }

    @Test
    public void overviewShowsAllFiveGroupsExpandedAndOpensRankingAndChart() {
        // Log size before opening; last only looks at requests from this index on.
        int n = Host.server().requests().size();
        openMarket();
        RecyclerView rv = (RecyclerView) host.top().findViewById(R.id.rv_stock_market);
        List<?> data = ((BaseQuickAdapter) rv.getAdapter()).getData();
        // each group is expanded, its rows right after it: 5 industries, then 4 rows for each ranking
        List<Integer> groupAt = new ArrayList<>();
        // Expected group positions are 0, 6, 11, 16, 21. Group 0 with its 5 rows fills 0 to 5, and
        // each later group with 4 rows fills 5 slots (6 + 5 = 11, and so on). The last, 21, plus 4
        // rows ends at 25, giving 26 items.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof IExpandable) {
                groupAt.add(i);
                assertTrue("group at " + i, ((IExpandable) data.get(i)).isExpanded());
            }
        }
        assertEquals("[0, 6, 11, 16, 21]", groupAt.toString());
        assertEquals(26, data.size());
        String shown = host.dump();
        assertTrue(shown, shown.contains("index_1: 上证指数") && shown.contains("index_3: 创业板指"));
        // each index's change rate in its own column, the three side by side
        Rect sh = host.box("index_11_right"), sz = host.box("index_21_right");
        // Same top and increasing left: the two change-rate columns sit side by side in one row.
        assertTrue(sh.top == sz.top && sh.left < sz.left);
        assertTrue(WatchlistJobTest.last(n, "/quote/v1/sort", "XBHS.HY") != null);
        assertTrue(WatchlistJobTest.last(n, "/v1/quotations") != null);

        // a group header opens its ranking; the ranking asks for 50 rows and shows what came back
        rv.scrollToPosition(adapterHeaderRows(rv) + 6);
        host.waitFor(1);
        ((android.view.View) host.find("涨幅榜").getParent()).performClick(); // the group's row
        host.settle();
        host.waitFor(1.5);
        assertTrue(host.log() + host.dump(), host.top() instanceof StockMarketDetailsActivity);
        // The latest sort request for 50 rows must use sort_type=1 on px_change_rate. The list
        // then holds the 16 rows the server returned.
        StubServer.Req sort = WatchlistJobTest.last(n, "/quote/v1/sort", "data_count=50");
        assertTrue(sort.query, sort.query.contains("sort_type=1") && sort.query.contains("sort_field_name=px_change_rate"));
        RecyclerView rows = (RecyclerView) host.top().findViewById(R.id.rv_stock_market_details);
        List<?> list = ((BaseQuickAdapter) rows.getAdapter()).getData();
        assertEquals(16, list.size());
        // rising first: the change rates fall down the list
        double prev = Double.MAX_VALUE;
        for (Object o : list) {
            double rate = Double.parseDouble(((cn.quavivio.bean.stock.StockMarketDetailsBean) o).getStockRange());
            assertTrue(rate <= prev);
            prev = rate;
        }
        // a row opens the stock chart of that stock
        String first = ((cn.quavivio.bean.stock.StockMarketDetailsBean) list.get(0)).getStockName();
        host.tap(first);
        host.waitFor(0.5);
        assertTrue(host.top() instanceof StockChartActivity);
        assertEquals(first, host.top().getIntent().getStringExtra("name"));
    }

    @Test
    public void theShanghaiIndexCardOpensItsChart() {
        openMarket();
        host.find("stock_bulk_1").performClick(); // the header of the list
        host.settle();
        assertTrue(host.log(), host.top() instanceof StockChartActivity);
        host.waitFor(2);
        // The chart title puts two spaces between the index name and its code.
        assertTrue(host.dump(), host.dump().contains("上证指数  000001.SS"));
    }
}
