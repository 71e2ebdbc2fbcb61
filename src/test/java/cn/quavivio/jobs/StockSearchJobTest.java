/*
 * Drives StockSearchActivity through its own key pad, typed text and taps on result rows. It
 * checks the wizard search request, the result rows, and the recent stocks in StockRecordDbHelper.
 * It also checks the watchlist, which is kept in LogoutRecordDbHelper when logged out and sent to
 * the server when logged in. rows reads the result adapter's data rather than the screen, and
 * press hands a key code to the pad's listener. tapRowChild sends a real touch at the centre of a
 * row's child view.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockSearchBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.ziXuanGu.activity.StockSearchActivity;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import cn.quavivio.model.ziXuanGu.db.StockRecordDbHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stock search (issue 12, job 5). */
@RunWith(RobolectricTestRunner.class)
public class StockSearchJobTest {

    private Host host;

    @Before
    public void setUp() {
        host = WatchlistJobTest.quoteHost("is_first_in_stock_chart");
    }

    @After
    public void tearDown() {
        WatchlistJobTest.closeAll(host);
    }

    private List<String> rows() {
        RecyclerView rv = (RecyclerView) host.top().findViewById(R.id.rv_search_result);
        List<String> out = new ArrayList<>();
        // Each item is cast to StockSearchBean.DataBean, so this throws if the adapter holds any
        // other type.
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) out.add(((StockSearchBean.DataBean) o).getProd_code());
        return out;
    }

    /** Presses a key of the stock keyboard: the keyboard view hands its code to its listener. */
    private void press(int code) {
        KeyboardView kv = (KeyboardView) host.top().findViewById(R.id.keyboard_view);
        boolean found = false;
        // The code must belong to a key of the current keyboard, so a code missing from the layout
        // fails here instead of being sent.
        for (Keyboard.Key key : kv.getKeyboard().getKeys()) found |= key.codes[0] == code;
        assertTrue("no key " + code, found);
        try {
            // The listener getter is not public, so it is reached by reflection; onKey then runs
            // without a touch at the key's position.
            java.lang.reflect.Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            m.setAccessible(true);
            ((KeyboardView.OnKeyboardActionListener) m.invoke(kv)).onKey(code, new int[]{code});
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible method fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        host.waitFor(0.3);
    }

    private void tapRowChild(int row, int id) {
        RecyclerView rv = (RecyclerView) host.top().findViewById(R.id.rv_search_result);
        View v = rv.getLayoutManager().findViewByPosition(row).findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // The touch lands at the view's centre in window coordinates: a 40x40 icon at (300, 500)
        // is touched at (320, 520).
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = host.top().getWindow().getDecorView();
        // DOWN and UP 40 ms apart on the decor view make a tap, and sending them from the root
        // lets the views route it to the row's child.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        host.waitFor(0.5);
    }

    @Test
    public void keyboardSearchAddsToTheLocalListAndOpensTheChart() {
        int n = Host.server().requests().size();
        host.start(new Intent(host.app(), StockSearchActivity.class));
        // Chars go in as their codes, with '0' being 48. The box ends as 60003, so 8600 must have
        // put 600 into it.
        press(8600);
        press('0');
        press('3');
        host.waitFor(1);
        EditText box = (EditText) host.top().findViewById(R.id.et_search_stock);
        assertEquals("60003", box.getText().toString());
        StubServer.Req wizard = WatchlistJobTest.last(n, "/quote/v1/wizard");
        // The wizard request must carry the typed prefix and data_count=8.
        assertTrue(wizard.query, wizard.query.contains("prod_code=60003") && wizard.query.contains("data_count=8"));
        assertEquals("[600036.SS]", rows().toString());
        assertTrue(host.dump(), host.dump().contains("东方银行"));
        // + adds to the local list while logged out; a new search shows it added, and − takes it off again
        tapRowChild(0, R.id.iv_stock_search_add);
        assertEquals("[600036.SS]", WatchlistJobTest.codesOf(LogoutRecordDbHelper.getInstance(host.app()).loadRecords()).toString());
        // Typing the same prefix reloads the rows, which now show the stock as added, so the same
        // icon removes it.
        host.type("et_search_stock", "60003");
        host.waitFor(1);
        tapRowChild(0, R.id.iv_stock_search_add);
        assertEquals("[]", WatchlistJobTest.codesOf(LogoutRecordDbHelper.getInstance(host.app()).loadRecords()).toString());
        // a row opens the chart and goes into the recent list
        host.tap("tv_stock_search_name");
        assertTrue(host.top() instanceof StockChartActivity);
        assertEquals("600036.SS", host.top().getIntent().getStringExtra("code"));
        // Opening the chart from a row writes exactly one recent record.
        assertEquals(1, StockRecordDbHelper.getInstance(host.app()).loadRecords().size());
    }

    @Test
    public void emptyBoxShowsTheSixNewestAndNoMatchShowsNothing() {
        StockRecordDbHelper recent = StockRecordDbHelper.getInstance(host.app());
        // Eight additions with 600036.SS twice give seven distinct codes, of which only six are
        // shown.
        String[] codes = {"600036.SS", "601398.SS", "000001.SZ", "600519.SS", "000858.SZ", "600809.SS", "002305.SZ", "600036.SS"};
        for (String c : codes) recent.addRecord("", c);
        host.start(new Intent(host.app(), StockSearchActivity.class));
        host.waitFor(0.3);
        // newest first; the repeated 600036.SS moved up, the oldest (601398.SS) dropped
        assertEquals("[600036.SS, 002305.SZ, 600809.SS, 000858.SZ, 600519.SS, 000001.SZ]", rows().toString());
        host.type("et_search_stock", "999");
        host.waitFor(1);
        assertEquals("[]", rows().toString());
        press(8888); // clear: back to the recent list
        host.waitFor(0.3);
        assertEquals(6, rows().size());
        // the system-keyboard key hides the stock keyboard
        press(8889);
        assertFalse(host.top().findViewById(R.id.keyboard_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedInPlusAddsToTheServerWatchlist() throws Exception {
        String token = WatchlistJobTest.signIn();
        // The server watchlist starts empty, so the + adds the stock rather than removing it.
        WatchlistJobTest.serverList(token, "");
        int n = Host.server().requests().size();
        host.start(new Intent(host.app(), StockSearchActivity.class));
        host.type("et_search_stock", "华中");
        host.waitFor(1.5);
        assertEquals("[002305.SZ]", rows().toString());
        tapRowChild(0, R.id.iv_stock_search_add);
        host.waitFor(0.5);
        StubServer.Req add = WatchlistJobTest.last(n, "/v1/stock/watchlist/new");
        // The add request must carry the sign-in token in its accessToken header, and nothing is
        // written to the local records.
        assertEquals(token, add.header("accessToken"));
        assertTrue(LogoutRecordDbHelper.getInstance(host.app()).loadRecords().getData().getWatchlists().isEmpty());
    }
}
