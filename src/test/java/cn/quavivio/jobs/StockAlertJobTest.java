/*
 * Exercises stock alerts for a signed-in buyer: the alert list, a search for 600519 that leads to
 * the details activity, and the submit button there. openList and openDetails form the shared
 * path. openList signs in and waits for the list in its empty or filled state. openDetails goes
 * from an add button through the search to the details screen and returns the live price shown
 * there, from which tests set values above or below. The limit tests first post alerts straight to
 * the server with the buyer's token, then expect the app's limit message while the details screen
 * stays on top.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.product.activity.StockWarningActivity;
import cn.quavivio.model.product.activity.StockWarningDetailsActivity;
import cn.quavivio.model.product.activity.StockWarningSearchActivity;
import cn.quavivio.model.product.warning.StockWarningDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Stock alerts: the list, search, the alert inputs checked against the live quote, the limits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StockAlertJobTest {

    private final Host host = new Host(false);

    @Before
    public void freshRecords() {
        // the app keeps its record helper in a static field, which outlives a test's database
        StockWarningDbHelper.instance = null;
    }

    /** A buyer of the test's own, signed in, with the empty alert list shown. */
    private String openList() throws Exception {
        // The returned token is what the limit tests use to post alerts to the server directly.
        String token = ProductTests.signInABuyer(host, 11, 1980);
        host.start(new Intent(host.app(), StockWarningActivity.class));
        assertTrue(host.log(), host.top() instanceof StockWarningActivity);
        // Either state counts as loaded, because the limit tests reopen the list when alerts
        // already exist.
        assertTrue(host.waitUntil(10, () -> host.find("stock_warning_none") != null
                || host.find("stock_warning_have") != null));
        return token;
    }

    /** The alert settings of a stock, reached from an add button of the list through the search. */
    private double openDetails(String add) {
        host.tap(add);
        assertTrue(host.log(), host.top() instanceof StockWarningSearchActivity);
        host.type("et_stock_warning_search", "600519");
        assertTrue(host.waitUntil(10, () -> host.find("贵山酒业") != null));
        host.tap("贵山酒业");
        assertTrue(host.log(), host.waitUntil(5, () -> host.top() instanceof StockWarningDetailsActivity));
        // The wait also requires non-empty price text, because parseDouble below throws on an
        // empty string.
        assertTrue(host.waitUntil(10, () -> host.find("et_stock_warning") != null
                && host.find("tv_warning_new_price") != null
                && ((TextView) host.find("tv_warning_new_price")).getText().length() > 0));
        // Returned so callers can set a value relative to it: for a price of 1800.00, the first
        // row gets 1810.00 or 1790.00.
        return Double.parseDouble(((TextView) host.find("tv_warning_new_price")).getText().toString());
    }

    private void submit() {
        // Fails with the screen dump when host.tap reports false for the finish button.
        assertTrue(host.dump(), host.tap("btn_stock_warning_details_finish"));
    }

    @Test
    public void anAlertIsAddedThroughTheSearchListedUnderItsStockAndDeleted() throws Exception {
        openList();
        assertNotNull(host.find("stock_warning_none"));

        double price = openDetails("btn_stock_warning_add");
        // A value 10 above the live price makes the rise row valid, so the alert is posted and the
        // list reopens.
        host.type("et_stock_warning", String.format("%.2f", price + 10));
        submit();
        assertTrue(host.log(), host.waitUntil(10, () -> host.top() instanceof StockWarningActivity
                && host.find("tv_stock_warning_del") != null));
        assertTrue(host.dump(), host.dump().contains("tv_stock_warning_title: 股价涨到"));

        host.tap("tv_stock_warning_del");
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("stock_warning_none") != null
                && host.find("tv_stock_warning_del") == null));

        // the stock picked before is listed when the search opens again
        host.tap("btn_stock_warning_add");
        assertTrue(host.dump(), host.waitUntil(5, () -> host.find("贵山酒业") != null));
    }

    @Test
    public void aRiseBelowTheLivePriceIsRefusedAndBlankInputAsksForOne() throws Exception {
        openList();
        double price = openDetails("btn_stock_warning_add");
        // Only requests after this count are searched below, to show that no alert was posted.
        int since = Host.server().requests().size();

        // Submitting with every row empty must only toast; endsWith ties the check to the latest
        // log entry.
        submit();
        assertTrue(host.log(), host.log().endsWith("toast: 请至少填写一个预警信息\n"));

        // A rise value 10 below the price shows the inline error as soon as it is typed, before
        // any submit.
        host.type("et_stock_warning", String.format("%.2f", price - 10));
        View error = host.find("tv_stock_warning_err_message");
        assertNotNull(host.dump(), error);
        assertEquals("预警值需高于当前股价", ((TextView) error).getText().toString());
        submit();
        assertTrue(host.log(), host.log().endsWith("toast: 请重新输入预警数据\n"));
        assertFalse(ProductTests.asked(since, "POST", "/v1/stock/trace"));
    }

    @Test
    public void aSecondPointFromAnInputMethodIsRefusedInARateRow() throws Exception {
        openList();
        openDetails("btn_stock_warning_add");
        // the row of 日涨幅超, in %; an input method hands its text on as a spanned one
        RecyclerView list = (RecyclerView) host.find("rv_stock_warning_details");
        // Position 3 of the details list is the daily rise row, and its EditText is taken by id.
        EditText rate = list.getLayoutManager().findViewByPosition(3).findViewById(R.id.et_stock_warning);
        rate.setText("1.5");
        // setComposingText goes through the input connection as an input method would. The second
        // point after 1.5 must be dropped, leaving 1.5.
        rate.onCreateInputConnection(new EditorInfo()).setComposingText(".", 1);
        assertEquals("1.5", rate.getText().toString());
    }

    @Test
    public void theTenAlertsOfAStockAreTheLimit() throws Exception {
        String token = openList();
        // Ten alerts of category 5 for 600519.SS, with values 1 to 10, fill that stock's quota on
        // the server.
        for (int i = 0; i < 10; i++) {
            ProductTests.post("/v1/stock/trace",
                    "{\"tracelists\":[{\"stockCode\":\"600519.SS\",\"traceCategoryId\":5,\"value\":" + (i + 1) + "}]}", token);
        }
        // Reloading shows the posted alerts, so the filled list's add button,
        // rl_stock_warning_add, is the one used next.
        host.tap("btn_back"); // the left icon reloads the list
        assertTrue(host.waitUntil(10, () -> host.find("stock_warning_have") != null));
        double price = openDetails("rl_stock_warning_add");
        host.type("et_stock_warning", String.format("%.2f", price + 10));
        submit();
        assertTrue(host.log(), host.waitUntil(10, () -> host.log().contains("每支股票最多可以添加10个预警")));
        assertTrue(host.top() instanceof StockWarningDetailsActivity);
    }

    @Test
    public void theTenStocksAreTheLimit() throws Exception {
        String token = openList();
        // Ten other codes get one alert each, making 600519 the eleventh stock.
        String[] others = {"600036.SS", "601398.SS", "000001.SZ", "000858.SZ", "600809.SS",
                "002305.SZ", "000002.SZ", "600048.SS", "002415.SZ", "000725.SZ"};
        for (String code : others) {
            ProductTests.post("/v1/stock/trace",
                    "{\"tracelists\":[{\"stockCode\":\"" + code + "\",\"traceCategoryId\":5,\"value\":1}]}", token);
        }
        double price = openDetails("btn_stock_warning_add");
        host.type("et_stock_warning", String.format("%.2f", price + 10));
        submit();
        assertTrue(host.log(), host.waitUntil(10, () -> host.log().contains("最多可以添加10支股票")));
        assertTrue(host.top() instanceof StockWarningDetailsActivity);
    }
}
