/*
 * Robolectric tests of the home tab, run on a MainActivity started through MainScreenJobTest. home
 * waits for the tab's second load and its feed markers. Each test then taps entries and checks the
 * screen on top, the server's request log, the stored preferences, the clipboard or the floating
 * window. freshSingletons clears the floating window and push poller singletons by reflection
 * before each test. Request counts start from an index taken just before the action, so earlier
 * traffic is ignored. Tests that edit server data restore it in finally.
 */
package cn.quavivio.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.live2.ui.DiagnoseStockActivity;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.main.floating.FloatingAdWindow;
import cn.quavivio.model.main.floating.PushMessagesManager;
import cn.quavivio.model.me.activity.my.MyMessageActivity;
import cn.quavivio.model.product.activity.NiuGuClassBuyActivity;
import cn.quavivio.model.product.activity.UNLoginActivity;
import cn.quavivio.model.ziXuanGu.activity.StockSearchActivity;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import stubserver.StubServer;

import static cn.quavivio.jobs.StartJobTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: feed, badge, product entries, browser, WeChat dialog and floating ad. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    @Before
    public void freshSingletons() throws Exception {
        // the floating window keeps the first context it is given, and the push poller its timer and
        // pending request, in static fields: one of each per test's app
        Field instance = FloatingAdWindow.class.getDeclaredField("instance");
        // The field is private, so reflection sets it to null.
        instance.setAccessible(true);
        instance.set(null, null);
        // The old poller's timer is stopped first, because it can no longer be reached once the
        // field is cleared.
        PushMessagesManager.getInstance().stopTimer();
        instance = PushMessagesManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MainActivity home(Host host) {
        MainActivity main = MainScreenJobTest.startMain(host);
        // the tab loads when created and again when first shown: wait for the second load
        host.waitFor(1.5);
        // The feed may still be filling after the wait, so its markers are polled too.
        filled(host);
        return main;
    }

    private static void filled(Host host) {
        // Three markers, one from each server-filled part of the feed, are polled with a limit of
        // 8.
        ok(host, host.waitUntil(8, () -> host.find("短线掘金") != null && host.find("item_info_title") != null
                && host.find("jrng_title") != null));
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Counts the requests recorded at or after index from whose path starts with pathStart. from
     * is read from requests().size() before the action, so two quote polls after it give 2.
     */
    private static int count(String pathStart, int from) {
        List<StubServer.Req> all = Host.server().requests();
        return (int) all.subList(from, all.size()).stream().filter(r -> r.path.startsWith(pathStart)).count();
    }

    /**
     * Goes back one screen, checks that home is on top, and waits for its feed again.
     */
    private static void backTo(Host host, MainActivity main) {
        host.back();
        ok(host, host.top() == main);
        filled(host);
    }

    @Test
    public void theFeedShowsTheServerDataAndItsTapsOpenTheirScreens() {
        Host host = new Host(false);
        MainActivity main = home(host);
        assertEquals("新手开户送Level-2行情", text(host, "textad1"));
        assertEquals("名师解盘：今日热点板块", text(host, "textad2"));
        assertEquals("贵山酒业", text(host, "jrng_title"));
        // the rise since picked, as the server answered it (quotes move with the clock in the session)
        String increase = null;
        // Parses the answer recorded for /v1/22/app/top to get 贵山酒业's increase.
        for (JsonElement s : new JsonParser().parse(WatchlistJobTest.last(0, "/v1/22/app/top").answer).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("stocks")) {
            if (s.getAsJsonObject().get("stockName").getAsString().equals("贵山酒业")) {
                increase = s.getAsJsonObject().get("increase").getAsString();
            }
        }
        // A plus sign is added unless the value already starts with a minus: 1.23 shows as +1.23%,
        // and -0.50 as -0.50%.
        assertEquals((increase.startsWith("-") ? "" : "+") + increase + "%", text(host, "jrng_yqsy_value"));
        assertEquals("东方银行现在可以加仓吗？", text(host, "tv_diagnose_stock_questions_content"));
        // stock chips carry the change rate from the quote service
        ok(host, host.waitUntil(3, () -> host.find("text11") != null && text(host, "text11").endsWith("%")));

        // Taps by visible text. Each target is checked on top, then backTo returns and waits for
        // the feed.
        host.tap("诊股");
        ok(host, host.top() instanceof DiagnoseStockActivity);
        backTo(host, main);
        host.tap("tv_diagnose_stock_questions_content");
        ok(host, host.top() instanceof DiagnoseStockActivity);
        backTo(host, main);
        host.tap("title_search");
        ok(host, host.top() instanceof StockSearchActivity);
        host.back(); // the first back closes the stock keyboard
        backTo(host, main);

        // a gold stock goes into the logged-out watchlist
        host.tap("jrng_title");
        ok(host, host.log().contains("toast: 600519.SS加入自选"));
        // The stock must also be in the local logged-out records.
        assertTrue(LogoutRecordDbHelper.getInstance(host.app()).loadRecords().getData().getWatchlists().stream()
                .anyMatch(w -> "600519.SS".equals(w.getStockCode())));

        // an article row opens the article
        host.tap("item_info_title");
        ok(host, host.top() instanceof ConsultDetailActivity);
        backTo(host, main);

        // 股民学院 → the news tab, sub-page 4
        host.tap("股民学院");
        // Tab index 3 must be shown, with its pager on page 4.
        ok(host, host.waitUntil(2, () -> MainScreenJobTest.shown(main, 3) && MainScreenJobTest.pageOf(main, 3) == 4));

        // the chips' quotes are asked again every 5 s while the feed is shown
        host.tap("tab_one");
        int from = Host.server().requests().size();
        // 5.5 seconds covers one full 5-second period, so at least one quote request must follow.
        host.waitFor(5.5);
        assertTrue(count("/quote/v1/real", from) >= 1);

        // the feed's last row → the news tab, its first page
        ok(host, host.tap("查看更多资讯"));
        // The same tab, this time on its first page.
        ok(host, host.waitUntil(2, () -> MainScreenJobTest.shown(main, 3) && MainScreenJobTest.pageOf(main, 3) == 0));
    }

    @Test
    public void aNewerPushTurnsTheMessageIconToNewAndTappingItOpensTheList() {
        Host host = new Host(false);
        home(host);
        ImageView icon = (ImageView) host.find("home_title_message");
        // The icon is checked by the resource it was created from; it must turn to _message_new.
        ok(host, host.waitUntil(6, () -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap._message_new));
        // A push time must have been stored under lastPushAt.
        long seen = host.app().getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("lastPushAt", 0);
        assertTrue(seen > 0);
        host.tap("home_title_message");
        ok(host, host.top() instanceof MyMessageActivity);
        // Opening the list turns the icon back to _message_none.
        assertEquals(R.mipmap._message_none, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aProductBannerOpensTheInactivePageWhileNothingIsPaid() {
        Host host = new Host(false);
        home(host);
        int from = Host.server().requests().size();
        // the first banner, 短线掘金
        host.tap("item_home_carousel_image");
        host.waitFor(0.5);
        ok(host, host.top() instanceof UNLoginActivity);
        // With nothing paid, the banner opens the inactive page and makes no activation request.
        assertEquals(0, count("/v1/user/activation", from));
    }

    @Test
    public void aBuyersProductBannerOpensTheRecommendationList() throws Exception {
        Host host = new Host(false);
        // Signs in a buyer of product 11, so the banner opens product 11's recommendation list.
        ProductTests.signInABuyer(host, 11, 1980);
        home(host);
        host.tap("item_home_carousel_image");
        ok(host, host.waitUntil(3, () -> host.top() instanceof NiuGuClassBuyActivity));
        assertEquals(11, host.top().getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void aLossShowsWithItsMinusSignOnly() {
        // Edits the first gold stock of the home data; its old price is put back in finally.
        com.google.gson.JsonObject gold = Host.server().data("home").getAsJsonObject()
                .getAsJsonArray("goldStocks").get(0).getAsJsonObject();
        com.google.gson.JsonElement price = gold.get("recommendPrice");
        // The price is set high enough that the rise comes out as a loss.
        gold.addProperty("recommendPrice", 2000);
        try {
            Host host = new Host(false);
            home(host);
            // Expects a minus, digits, two decimals and %, with no plus: -12.34% passes, +-12.34%
            // does not.
            ok(host, text(host, "jrng_yqsy_value").matches("-\\d+\\.\\d\\d%"));
        } finally {
            gold.add("recommendPrice", price);
        }
    }

    @Test
    public void aTextAdOpensTheBrowserWithTheWechatAccountAppended() {
        Host host = new Host(false);
        home(host);
        host.tap("textad1");
        // The browser loads its page after it opens, so the test also waits for a loaded URL.
        ok(host, host.waitUntil(3, () -> host.top() instanceof WebViewActivity && webUrl(host.top().getWindow().getDecorView()) != null));
        String url = webUrl(host.top().getWindow().getDecorView());
        assertTrue(url, url.endsWith("/H5/mxtg.html?wx=niuke_kefu01"));
        // The account appended to the URL is also saved in the wx preferences.
        assertEquals("niuke_kefu01", host.app().getSharedPreferences("wx", Context.MODE_PRIVATE).getString("wechatAccount", ""));
    }

    /**
     * Depth-first search of the view tree for the first android.webkit.WebView, returning the URL
     * its shadow last loaded. It returns null when no such view is found.
     */
    private static String webUrl(View v) {
        if (v instanceof android.webkit.WebView) {
            return shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String u = webUrl(((ViewGroup) v).getChildAt(i));
                if (u != null) {
                    return u;
                }
            }
        }
        return null;
    }

    @Test
    public void theGoldStockAdShowsTheWechatDialogWhichCopiesTheAccount() {
        Host host = new Host(false);
        home(host);
        host.tap("jrng_img");
        ok(host, host.waitUntil(3, () -> host.find("wechat_account") != null));
        assertEquals("niuke_kefu01", text(host, "wechat_account"));
        ClipboardManager clip = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Showing the dialog has already copied the account to the clipboard.
        assertEquals("niuke_kefu01", clip.getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("wechat_close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFloatingAdOpensItsLinkAndCloseHidesItOnTheSecondTap() throws Exception {
        Host host = new Host(false);
        MainActivity main = home(host);
        FloatingAdWindow window = FloatingAdWindow.getInstance(main);
        // floatView is private and read by reflection. It can be replaced, so it is read again
        // after each fetch.
        Field f = FloatingAdWindow.class.getDeclaredField("floatView");
        f.setAccessible(true);
        // The lambda cannot throw IllegalAccessException, so the exception is rethrown as an
        // AssertionError.
        ok(host, host.waitUntil(3, () -> {
            try {
                return f.get(window) != null && ((View) f.get(window)).isAttachedToWindow();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        View floatView = (View) f.get(window);
        floatView.findViewById(R.id.float_img).performClick();
        ok(host, host.waitUntil(3, () -> host.top() instanceof WebViewActivity));
        // The float image's link arrives as the url extra.
        ok(host, host.top().getIntent().getStringExtra("url").endsWith("/H5/fwbz.html"));
        backTo(host, main);
        floatView = (View) f.get(window);
        // the first close opens the ad once more, the second hides the window
        floatView.findViewById(R.id.float_close).performClick();
        ok(host, host.waitUntil(3, () -> host.top() instanceof WebViewActivity));
        backTo(host, main);
        // (each fetch of the banner adds a new view: the window hides the newest)
        View newest = (View) f.get(window);
        newest.findViewById(R.id.float_close).performClick();
        host.waitFor(0.5);
        // Two WebViewActivity starts split the log into three parts, so the second close opened
        // nothing new.
        ok(host, host.top() == main && host.log().split("activity: WebViewActivity").length == 3);
        ok(host, !newest.isAttachedToWindow());
    }
}
