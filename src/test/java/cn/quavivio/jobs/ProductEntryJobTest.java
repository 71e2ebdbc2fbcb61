/*
 * Opens product pages the way banner links and NiukeNavigator do, and checks where the purchase
 * check leads. A product that was not bought gets UNLoginActivity with its web page and a buy
 * button that starts the pay screen. A buyFlag of 0 gets the can't-buy dialog, and a buyer gets
 * ZhangGuActivity. Tests that tap buy first wait, through reflection, until the screen holds the
 * product's details. Edits to the server's shared product data are made in place and undone in
 * finally.
 */
package cn.quavivio.jobs;

import android.webkit.WebView;

import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.me.activity.order.ProductPayActivity;
import cn.quavivio.model.product.activity.NotBuyNrzgActivity;
import cn.quavivio.model.product.activity.UNLoginActivity;
import cn.quavivio.model.product.activity.ZhangGuActivity;
import cn.quavivio.util.NiukeNavigator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product entries: the not-bought product page and, behind the purchase check, the bought page. */
@RunWith(RobolectricTestRunner.class)
public class ProductEntryJobTest {

    private final Host host = new Host(false);

    @Before
    @After
    public void clicksEnabled() throws Exception {
        // ButterKnife turns clicks off after one until a posted runnable turns them on again: a
        // static flag that outlives a test whose looper never ran that runnable (so after, too)
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The null target works because the field is static; running before and after every test
        // means no test starts with clicks turned off.
        enabled.setBoolean(null, true);
    }

    @Test
    public void portfolioLinkOfANotBoughtProductOpensItsPageAndBuyOpensThePayScreen() throws Exception {
        ProductTests.signIn(host);
        int since = Host.server().requests().size();
        BannerNavigator.openLink(host.app(), "", "portfolio", "13", "");
        assertTrue(host.log(), host.waitUntil(10, () -> host.top() instanceof UNLoginActivity));
        waitForDetails();
        // The details request path has no slash before the id, /v1/products13, and the check
        // matches that exact part.
        assertTrue(ProductTests.asked(since, "GET", "/v1/products13"));
        WebView page = (WebView) host.find("niu_ren_not_buy_wv");
        assertTrue(host.onScreen("niuren_nsv") && host.onScreen("niu_ren_contact_qq") && host.onScreen("iv_back"));
        // The not-bought page's WebView must load a URL that ends in the product id, /13.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/13"));

        // the pay screen is the orders issue's (its agreement colour is a hidden empty literal):
        // what the buy button starts is checked here, unlaunched
        host.find("btn_goto_buy").performClick();
        // peekNextStartedActivity reads the intent the click asked to start without consuming it,
        // and the pay screen itself is never created.
        android.content.Intent pay = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(ProductPayActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getParcelableExtra("mProductBean"));
    }

    /** The buy button needs the product's details (before them it asks to try again). */
    private void waitForDetails() throws Exception {
        // The wait ends once the top activity's private productDetail field is set.
        // IllegalAccessException is checked and cannot leave a boolean lambda, so it is rethrown
        // as an AssertionError.
        java.lang.reflect.Field detail = NotBuyNrzgActivity.class.getDeclaredField("productDetail");
        detail.setAccessible(true);
        assertTrue(host.waitUntil(10, () -> {
            try {
                return detail.get(host.top()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void aProductOffSaleAnswersWithTheCantBuyDialog() throws Exception {
        // product(12) returns the live object inside the server's data, so adding buyFlag 0
        // changes what the server serves; finally removes the property again for later tests in
        // the JVM.
        JsonObject product = product(12);
        product.addProperty("buyFlag", 0);
        try {
            NiukeNavigator.openInactiveProduct(host.app(), 12, "股海擒牛");
            host.settle();
            waitForDetails();
            host.tap("btn_goto_buy");
            assertTrue(host.log(), host.log().contains("dialog: 查看更多 | 取消"));
            assertTrue(host.top() instanceof UNLoginActivity);
        } finally {
            product.remove("buyFlag");
        }
    }

    @Test
    public void aBoughtProductOpensTheProductPage() throws Exception {
        ProductTests.signInABuyer(host, 13, 9800);
        BannerNavigator.openLink(host.app(), "", "portfolio", "13", "");
        assertTrue(host.log(), host.waitUntil(10, () -> host.top() instanceof ZhangGuActivity));
        assertEquals(13, host.top().getIntent().getIntExtra("productId", 0));
    }

    /**
     * Linear search of the server's products array by productId, failing the test with an
     * AssertionError when no entry matches; it is package-private and reachable from other tests
     * in this package.
     */
    static JsonObject product(int id) {
        for (JsonElement p : Host.server().data("products").getAsJsonArray()) {
            if (p.getAsJsonObject().get("productId").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no product " + id);
    }
}
