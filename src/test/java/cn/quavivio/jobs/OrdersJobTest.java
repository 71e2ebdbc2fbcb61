/*
 * Checks the "my orders" list and the order details screen through Robolectric against the shared
 * test server. Each test makes a fresh buyer with OrderTests, places its orders over HTTP before
 * any screen opens, and signs in through the login screen, so each screen shows only orders that
 * test made. Before an action the server's request count is saved as "since", and checks look only
 * at requests after it, so requests from earlier actions or other tests in the JVM never satisfy
 * them.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.activity.order.OrderDetailsActivity;
import cn.quavivio.model.me.activity.order.ProductOrderActivity;
import cn.quavivio.model.me.activity.order.ProductPayActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (the paid orders, ten a page) and order details. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    private final Host host = new Host(false);

    /**
     * Returns the list once the first-page request has been made and a row's name view exists. It
     * needs a signed-in buyer: signed out, the screen goes to sign-in instead, the request never
     * comes and the assertion fails.
     */
    private ProductOrderActivity openOrders() {
        int since = Host.server().requests().size();
        host.start(new Intent(host.app(), ProductOrderActivity.class));
        // The first request is status=1, page 1 of ten; the first test shows that only paid orders
        // come back.
        assertTrue(host.log(), OrderTests.waitAsked(host, since, "GET", "/v1/orders/me?status=1&limit=10&page=1"));
        assertTrue(host.log(), host.waitUntil(5, () -> host.find("tv_product_name") != null));
        return (ProductOrderActivity) host.top();
    }

    /**
     * Counts the adapter's data rather than the laid-out rows, so rows loaded below the visible
     * area count too; 0 before the screen has set an adapter.
     */
    private static int rows(ProductOrderActivity orders) {
        RecyclerView list = orders.findViewById(cn.quavivio.R.id.rlv_course_order);
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void aPaidOrderIsListedAndItsRowOpensTheDetailsOfThatOrder() throws Exception {
        String phone = OrderTests.newPhone();
        // The first order of a new phone also registers the buyer by SMS code; it is left unpaid,
        // so it must not be listed.
        OrderTests.order(phone, 12, 3980, "wx_app", false);
        String orderNo = OrderTests.order(phone, 11, 1980, "alipay", true);
        OrderTests.signIn(host, phone);

        ProductOrderActivity orders = openOrders();
        assertEquals("only the paid order", 1, rows(orders));
        assertEquals("短线掘金", ((TextView) host.find("tv_product_name")).getText().toString());
        assertEquals("29", ((TextView) host.find("tv_product_price")).getText().toString());

        int since = Host.server().requests().size();
        host.tap("tv_product_name");
        assertTrue(host.log(), host.top() instanceof OrderDetailsActivity);
        assertTrue(OrderTests.waitAsked(host, since, "GET", "/v1/orders/" + orderNo));
        // find is given the order number itself, a shown text, so this waits until the details
        // answer has been bound to the screen.
        assertTrue(host.log(), host.waitUntil(5, () -> host.find(orderNo) != null));
        assertEquals(orderNo, ((TextView) host.find("tv_order_details_num")).getText().toString());
        assertEquals("支付宝", ((TextView) host.find("tv_order_details_pay_mode")).getText().toString());
        assertEquals("19", ((TextView) host.find("tv_order_details_pay_money")).getText().toString());
        assertEquals("申请开具发票", ((TextView) host.find("tv_details_invoice_details")).getText().toString());
    }

    @Test
    public void theListIsPagedByTenWithLoadMoreAndRefreshStartsAgain() throws Exception {
        String phone = OrderTests.newPhone();
        // Twelve paid orders span two pages of ten: page 1 gives 10 rows, page 2 appends the last
        // 2 for 12, and refresh asks for page 1 again and replaces the list, back to 10.
        for (int i = 0; i < 12; i++) {
            OrderTests.order(phone, 11, 1980, "alipay", true);
        }
        OrderTests.signIn(host, phone);
        ProductOrderActivity orders = openOrders();
        assertEquals(10, rows(orders));

        int since = Host.server().requests().size();
        orders.onLoadMoreRequested();
        assertTrue(OrderTests.waitAsked(host, since, "GET", "limit=10&page=2"));
        assertTrue(host.waitUntil(5, () -> rows(orders) == 12));

        since = Host.server().requests().size();
        orders.onRefresh();
        assertTrue(OrderTests.waitAsked(host, since, "GET", "limit=10&page=1"));
        assertTrue(host.waitUntil(5, () -> rows(orders) == 10));
    }

    @Test
    public void thePayButtonAsksTheDaysLeftAndOffersRenewalOrThePayScreen() throws Exception {
        String phone = OrderTests.newPhone();
        JsonObject product = OrderTests.product(12);
        // product is the server's own object, so a duration of 0 makes the next order one whose
        // service is already over. finally restores the old value even if ordering throws, because
        // later tests share this data.
        int duration = product.get("duration").getAsInt();
        product.addProperty("duration", 0);
        try {
            OrderTests.order(phone, 12, 3980, "alipay", true); // a service already over
        } finally {
            product.addProperty("duration", duration);
        }
        OrderTests.signIn(host, phone);
        openOrders();
        int since = Host.server().requests().size();
        OrderTests.touch(host, host.find("iv_my_order_pay"));
        // the pay screen is asked for, but not shown: shown, it throws at its first frame (see
        // OrderTests.unshown); PayJobTest takes it from here
        Intent pay = null;
        // Up to 250 rounds of 20 ms, about five seconds. Each round sleeps so the server's answer
        // can arrive, runs the main looper 20 ms ahead so posted work executes, and takes the next
        // started intent, which is recorded but not launched.
        for (int i = 0; i < 250 && pay == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pay = shadowOf(host.app()).getNextStartedActivity();
        }
        // The expiry check for product 12 must already have been requested when the pay screen is
        // started.
        assertNotNull(ProductTests.request(since, "GET", "/v1/user/expiration/12"));
        assertNotNull(pay);
        assertEquals(ProductPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isContinuePay", false));
        assertEquals(12, pay.<OrderBean.DataBean.OrdersBean>getParcelableExtra("ordersBean").getProductId());
    }

    @Test
    public void withDaysLeftThePayButtonShowsTheRenewDialog() throws Exception {
        String phone = OrderTests.newPhone();
        OrderTests.order(phone, 11, 1980, "alipay", true);
        OrderTests.signIn(host, phone);
        openOrders();
        OrderTests.touch(host, host.find("iv_my_order_pay"));
        assertTrue(host.log(), host.waitUntil(5, () -> host.find("tv_daoqi_day") != null));
        String days = ((TextView) host.find("tv_daoqi_day")).getText().toString();
        // Both 29 and 30 are accepted, so the check does not depend on how the screen counts part
        // of a day.
        assertTrue(days, days.equals("29") || days.equals("30"));
        assertTrue(host.top() instanceof ProductOrderActivity);
    }

    @Test
    public void signedOutTheOrdersScreenOpensSignIn() {
        host.start(new Intent(host.app(), ProductOrderActivity.class));
        assertTrue(host.log(), host.top() instanceof LoginActivity);
    }

    @Test
    public void theDetailsShowThePayModeByItsPrefix() throws Exception {
        String phone = OrderTests.newPhone();
        String wx = OrderTests.order(phone, 11, 1980, "wx_app", true);
        String union = OrderTests.order(phone, 11, 1980, "upacp", true);
        OrderTests.signIn(host, phone);
        assertEquals("微信", payMode(wx));
        assertEquals("银联", payMode(union));
    }

    /**
     * Opens the details directly by order number, which must parse as a long, then waits for its
     * GET and for the number to appear, and returns the pay-mode label.
     */
    private String payMode(String orderNo) {
        int since = Host.server().requests().size();
        host.start(new Intent(host.app(), OrderDetailsActivity.class).putExtra("orderNo", Long.parseLong(orderNo)));
        assertTrue(OrderTests.waitAsked(host, since, "GET", "/v1/orders/" + orderNo));
        assertTrue(host.log(), host.waitUntil(5, () -> host.find(orderNo) != null));
        TextView mode = (TextView) host.find("tv_order_details_pay_mode");
        assertNotNull(mode);
        return mode.getText().toString();
    }
}
