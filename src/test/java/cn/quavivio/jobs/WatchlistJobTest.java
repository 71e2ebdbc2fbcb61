/*
 * Tests the watchlist tab, the edit screen and the local record database, signed out and signed
 * in. Helpers are static so other tests can call them. quoteHost resets the database singletons
 * and preferences, signIn and serverList talk to the server directly over OkHttp, and since and
 * last search the server's recorded requests. Most checks follow one order: take the request count
 * n, act, then call last(n, ...) for the newest matching request. setUp gives each test a fresh
 * host, and tearDown destroys every activity it left open.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.quavivio.R;
import cn.quavivio.api.ServerUrls;
import cn.quavivio.bean.stock.SelfSelectStockBean;
import cn.quavivio.bean.stock.StockEditBean;
import cn.quavivio.bean.stock.StockWatchListBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.ziXuanGu.activity.EditStockActivity;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import cn.quavivio.model.ziXuanGu.db.StockRecordDbHelper;
import cn.quavivio.model.ziXuanGu.fragment.SelfSelectStockFragment2;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The watchlist tab, my watchlist quotes and the edit screen (issue 12, jobs 1, 2 and 6). */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobTest {

    /**
     * The account that signIn uses and whose server watchlist the tests set.
     */
    static final String USER = "13800138000";
    private Host host;

    @Before
    public void setUp() {
        // The watchlist tab's guide is marked as seen, so it does not cover the rows being tapped.
        host = quoteHost("is_first_in_self_stock");
    }

    /** A host for a quote screen, signed out, with fresh record databases and the screen's guide already seen. */
    static Host quoteHost(String guideSetting) {
        Host host = new Host(false);
        // the helpers keep their database in a static field, across Robolectric's per-test reset
        LogoutRecordDbHelper.instance = null;
        StockRecordDbHelper.instance = null;
        // Every test starts signed out; the signed-in tests call signIn afterwards.
        SPUtils.getInstance("login").put("isLogin", false);
        SPUtils.getInstance("setting").put(guideSetting, false);
        return host;
    }

    @After
    public void tearDown() {
        closeAll(host);
    }

    /** Finishes the activities the test left open, so their polling stops before the next test. */
    static void closeAll(Host host) {
        // Walks from the top of the stack down. Only the top entry is taken through pause and stop
        // before destroy; the others are destroyed directly, and a RuntimeException from any step
        // is ignored.
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            try {
                if (i == host.stack.size() - 1) host.stack.get(i).pause().stop();
                host.stack.get(i).destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Clearing the stack drops the destroyed controllers, so nothing later looks at them.
        host.stack.clear();
    }

    /** Signs USER in at the server and stores the session as LoginActivity does; returns the token. */
    static String signIn() throws Exception {
        // Posts the account's form to the authentication endpoint and reads the whole response
        // body as a string.
        String body = new OkHttpClient().newCall(new Request.Builder().url(ServerUrls.getApiBaseUrl() + "authentication")
                .post(new FormBody.Builder().add("loginName", USER).add("password", "x").build()).build()).execute().body().string();
        // (?s) lets .* cross line breaks, and the group keeps the accessToken value. For example,
        // {"data":{"accessToken":"abc"}} gives abc. If the body has no such field, replaceAll
        // returns the body unchanged.
        String token = body.replaceAll("(?s).*\"accessToken\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        SPUtils.getInstance("login").put("accessTokenVip", token);
        SPUtils.getInstance("login").put("isLogin", true);
        return token;
    }

    /** Sets USER's server watchlist through the reorder endpoint. */
    static void serverList(String token, String codes) throws Exception {
        // Sends the codes as one comma-joined form value with the token header. The response is
        // closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(ServerUrls.getApiBaseUrl() + "stock/watchlist")
                .header("accessToken", token).post(new FormBody.Builder().add("stockCode", codes).build()).build()).execute().close();
    }

    static List<StubServer.Req> since(int n) {
        List<StubServer.Req> all = Host.server().requests();
        // Math.min keeps the start inside the list, so a count larger than the list gives an empty
        // result instead of an exception.
        return all.subList(Math.min(n, all.size()), all.size());
    }

    /**
     * Returns the newest matching request, because each match overwrites found, or null when none
     * matches. Only the first extra argument is used, and String.valueOf turns a null query into
     * the text "null".
     */
    static StubServer.Req last(int from, String path, String... with) {
        StubServer.Req found = null;
        for (StubServer.Req r : since(from))
            if (r.path.endsWith(path) && (with.length == 0 || String.valueOf(r.query).contains(with[0]))) found = r;
        return found;
    }

    private List<String> shownCodes() {
        // Reads the codes from the adapter's data, not from views, so rows that are not laid out
        // still count.
        RecyclerView rv = (RecyclerView) host.top().findViewById(R.id.rv_self_stock);
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) out.add(((SelfSelectStockBean) o).getStockCode());
        return out;
    }

    /** Closes what the main screen pops up on its own (first-use and ad dialogs), as a user would. */
    static void closeDialogs(Host host) {
        // Every dialog shown so far is checked, and only those still showing are dismissed. settle
        // then lets the screen react.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        host.settle();
    }

    private void openTab() {
        host.start(new Intent(host.app(), MainActivity.class));
        host.waitFor(1.5);
        closeDialogs(host);
        host.tap("tab_two");
        host.waitFor(2.5);
    }

    @Test
    public void loggedOutTabShowsTheLocalCodesWithQuotesAndSorts() {
        LogoutRecordDbHelper db = LogoutRecordDbHelper.getInstance(host.app());
        // Two local codes are saved, and the tab must list them in this order.
        db.addRecord("", "600036.SS");
        db.addRecord("", "000858.SZ");
        int n = Host.server().requests().size();
        openTab();
        assertEquals("[600036.SS, 000858.SZ]", shownCodes().toString());
        String shown = host.dump();
        assertTrue(shown, shown.contains("tv_self_select_stock_name: 东方银行") && shown.contains("tv_self_select_stock_name: 五谷酒业"));
        // The quote request must ask for these fields, and its query must name both codes in list
        // order.
        StubServer.Req real = last(n, "/quote/v1/real", "px_change_rate,px_change,last_px");
        assertTrue(real.query, real.query.contains("en_prod_code=600036.SS,000858.SZ"));
        // the sort toggle: falling first (sort_type 1 over the list's codes)
        n = Host.server().requests().size();
        // Tapping the range header switches the sort; the list must still hold both rows
        // afterwards.
        host.tap("tv_self_select_stock_scope");
        host.waitFor(1.5);
        StubServer.Req sort = last(n, "/quote/v1/sort");
        assertTrue(sort.query, sort.query.contains("sort_type=1") && sort.query.contains("en_prod_code=600036.SS,000858.SZ"));
        assertEquals(2, shownCodes().size());
    }

    @Test
    public void loggedInTabShowsTheServerWatchlist() throws Exception {
        String token = signIn();
        // The server list is set to two codes, and the local database also gets one. Signed in,
        // the tab must show only the server's two.
        serverList(token, "600519.SS,002415.SZ");
        LogoutRecordDbHelper.getInstance(host.app()).addRecord("", "600036.SS");
        openTab();
        assertEquals("[600519.SS, 002415.SZ]", shownCodes().toString());
        String shown = host.dump();
        assertTrue(shown, shown.contains("tv_self_select_stock_name: 贵山酒业") && shown.contains("tv_self_select_stock_name: 海视科技"));
        // tab strip, then sort header, then rows
        assertTrue(host.box("stock_magic_indicator").bottom <= host.box("rl_self_stock_top").top);
        assertTrue(host.box("rl_self_stock_top").bottom <= host.box("tv_self_select_stock_name").top);
    }

    @Test
    public void editLoggedOutDeletesAndSavesTheNewOrderLocally() {
        LogoutRecordDbHelper db = LogoutRecordDbHelper.getInstance(host.app());
        // Each code is saved locally and also passed to the edit screen through the intent.
        for (String c : new String[]{"600036.SS", "000858.SZ", "600519.SS"}) db.addRecord("", c);
        host.start(editIntent("600036.SS", "000858.SZ", "600519.SS"));
        host.waitFor(0.5);
        // select the first row, delete it; pin the last row to the top; done
        tapInRow(0, R.id.iv_bian_ji_select);
        host.tap("tv_delete_self_select");
        // Deleting writes to the database at once, before the done button is tapped.
        assertEquals(2, codesOf(db.loadRecords()).size());
        // After the delete, row 1 holds 600519.SS. Pinning it gives [600519.SS, 000858.SZ].
        tapInRow(1, R.id.bian_ji_zhi_ding);
        host.tap("bian_ji_finish");
        // The result is read again through getInstance, so it reflects what the database stored.
        assertEquals("[600519.SS, 000858.SZ]", codesOf(LogoutRecordDbHelper.getInstance(host.app()).loadRecords()).toString());
    }

    @Test
    public void editLoggedInDeletesAndReordersAtTheServer() throws Exception {
        String token = signIn();
        serverList(token, "600036.SS,000858.SZ,600519.SS");
        int n = Host.server().requests().size();
        host.start(editIntent("600036.SS", "000858.SZ", "600519.SS"));
        host.waitFor(0.5);
        // Select all, then unselect row 0. The delete then sends the other two codes, comma-joined
        // and URL-encoded as %2C.
        host.tap("iv_bian_ji_quan_xuan");
        tapInRow(0, R.id.iv_bian_ji_select); // unselect the first again
        host.tap("tv_delete_self_select");
        host.waitFor(1);
        StubServer.Req del = last(n, "/v1/stock/watchlist/del");
        assertTrue(del.body, del.body.contains("stockCode=000858.SZ%2C600519.SS"));
        // Only 600036.SS is left, in row 0. It is pinned before done posts the new order.
        tapInRow(0, R.id.bian_ji_zhi_ding);
        host.tap("bian_ji_finish");
        host.waitFor(1);
        StubServer.Req save = last(n, "/v1/stock/watchlist");
        assertEquals("POST", save.method);
        // The token may travel in the form body or in the query, so both are joined before the
        // check.
        assertTrue(String.valueOf(save.body), (save.body + save.query).contains("accessToken=" + token));
        // The list is read back from the server, which must keep the remaining code and no longer
        // hold the deleted ones.
        String list = new OkHttpClient().newCall(new Request.Builder().url(ServerUrls.getApiBaseUrl() + "stock/watchlist")
                .header("accessToken", token).build()).execute().body().string();
        assertTrue(list, list.contains("600036.SS") && !list.contains("600519.SS"));
    }

    @Test
    public void watchlistDatabaseKeepsEachCodeOnceAndAtMostOneHundred() {
        LogoutRecordDbHelper db = LogoutRecordDbHelper.getInstance(host.app());
        db.addRecord("", "600036.SS");
        db.addRecord("", "000858.SZ");
        db.addRecord("", "600036.SS");
        // The duplicate 600036.SS moves to the end instead of being stored twice.
        assertEquals("[000858.SZ, 600036.SS]", codesOf(db.loadRecords()).toString());
        // %06d gives 000000.SZ to 000099.SZ. Adding them pushes the total past 100, and the two
        // oldest codes are dropped, leaving exactly these hundred in order.
        for (int i = 0; i < 100; i++) db.addRecord("", String.format("%06d.SZ", i));
        List<String> codes = codesOf(db.loadRecords());
        assertEquals(100, codes.size());
        assertEquals("000000.SZ", codes.get(0));
        assertEquals("000099.SZ", codes.get(99));
        // a code already saved moves to the end and drops no other one
        db.addRecord("", "000050.SZ");
        codes = codesOf(db.loadRecords());
        assertEquals(100, codes.size());
        assertEquals("000000.SZ", codes.get(0));
        assertEquals("000050.SZ", codes.get(99));
        // the list's own de-duplication keeps the first of each code, in order
        List<StockWatchListBean.DataBean.WatchlistsBean> list = new ArrayList<>();
        // The input holds A, B, A, C and B; removeDuplicateWatchlists changes the list in place.
        for (String c : new String[]{"A", "B", "A", "C", "B"}) {
            StockWatchListBean.DataBean.WatchlistsBean b = new StockWatchListBean.DataBean.WatchlistsBean();
            b.setStockCode(c);
            list.add(b);
        }
        SelfSelectStockFragment2.removeDuplicateWatchlists(list);
        assertEquals("[A, B, C]", codesOfBeans(list).toString());
    }

    private Intent editIntent(String... codes) {
        ArrayList<StockEditBean> list = new ArrayList<>();
        for (String c : codes) {
            StockEditBean b = new StockEditBean();
            b.setStockCode(c);
            // The name is set to the code, so a row's text matches the code the test expects.
            b.setStockName(c);
            list.add(b);
        }
        return new Intent(host.app(), EditStockActivity.class).putParcelableArrayListExtra("StockList", list);
    }

    private void tapInRow(int row, int id) {
        RecyclerView rv = (RecyclerView) host.top().findViewById(R.id.rv_bian_ji_stock);
        // The wait lets the list lay out its rows; findViewByPosition gives null for a row that is
        // not laid out yet.
        host.waitFor(0.2);
        android.view.View v = rv.getLayoutManager().findViewByPosition(row).findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        long t = android.os.SystemClock.uptimeMillis();
        // The centre in window coordinates: with xy at (10, 100) and a 40 by 20 view, the touch
        // lands at (30, 110).
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        // Action 0 is a down event and action 1 an up event, 50 ms later, both at the same point.
        // Sending them through the decor view lets the list's own touch handling dispatch the tap.
        host.top().getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
        host.top().getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, x, y, 0));
        host.waitFor(0.3);
    }

    /**
     * Works on the loaded bean, so it reflects the order the database returned.
     */
    static List<String> codesOf(StockWatchListBean bean) {
        return codesOfBeans(bean.getData().getWatchlists());
    }

    static List<String> codesOfBeans(List<StockWatchListBean.DataBean.WatchlistsBean> beans) {
        List<String> out = new ArrayList<>();
        for (StockWatchListBean.DataBean.WatchlistsBean b : beans) out.add(b.getStockCode());
        return out;
    }
}
