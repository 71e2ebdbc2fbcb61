/*
 * Drives the pay screen, built without a window by OrderTests.unshown, and checks each branch of
 * paying. The agreement tick and the chosen pay type gate the order POST. The tests check the form
 * the screen sends, how the screen recovers after each kind of answer, and the phone-and-code path
 * for buyers not signed in. The test opens the paid path itself, by marking the order paid and
 * posting a paid result to the screen's handler. A since count ties each pay tap to its request,
 * and the toast count saved in pay() lets assertPaysAgain wait for the answer first.
 */
package cn.quavivio.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.info.ProductDetailsBean;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.activity.order.ProductPayActivity;
import cn.quavivio.model.me.activity.order.ProductPaySuccessActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Buying: the pay screen (unshown, see OrderTests.unshown), each pay type's unpaid answer, the
 * order poll after a paid answer (given by the test alone) and the pay success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    private static final String ORDERS = "/v1/20/orders";

    private final Host host = new Host(false);
    /**
     * The toast count from just before the last pay() tap. assertPaysAgain waits until the count
     * passes it, so pay must run before assertPaysAgain.
     */
    private int toasts;

    /** The pay screen as the not-bought product page opens it, with the product it fetched. */
    private ProductPayActivity fromProductPage(String productJson) {
        // The JSON becomes the bean the product page passes as mProductBean, so a test can also
        // pass a product the server lacks or a price it no longer holds.
        ProductDetailsBean.DataBean bean = new Gson().fromJson(productJson, ProductDetailsBean.DataBean.class);
        return OrderTests.unshown(ProductPayActivity.class,
                new Intent(host.app(), ProductPayActivity.class).putExtra("mProductBean", bean));
    }

    private ProductPayActivity fromProductPage(int productId) {
        return fromProductPage(OrderTests.product(productId).toString());
    }

    /**
     * A first, unpaid order of product 13 registers the new phone; sign-in then goes through the
     * login screen.
     */
    private String signedInBuyer() throws Exception {
        String phone = OrderTests.newPhone();
        OrderTests.order(phone, 13, 9800, "alipay", false);
        OrderTests.signIn(host, phone);
        return phone;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps pay and waits for the order's POST; the request. */
    private StubServer.Req pay(Activity a) {
        // since and the toast count are both taken before the tap, so the POST returned is the
        // first order after it and the toast awaited later is the answer's. Fails if no order POST
        // arrives within waitAsked's wait.
        int since = Host.server().requests().size();
        toasts = ShadowToast.shownToastCount();
        click(a, R.id.btn_order_confirm_pay);
        assertTrue(host.log(), OrderTests.waitAsked(host, since, "POST", ORDERS));
        return ProductTests.request(since, "POST", ORDERS);
    }

    /** Whether a tap on pay leads to no order within a second. */
    private boolean payAsksNothing(Activity a) {
        // Only one second is watched: no order POST within it counts as nothing requested.
        int since = Host.server().requests().size();
        click(a, R.id.btn_order_confirm_pay);
        host.waitFor(1);
        return !ProductTests.asked(since, "POST", ORDERS);
    }

    /** After the answer to the last order (each answer shows a toast), a tap on pay orders again. */
    private void assertPaysAgain(Activity a) {
        // The answer's toast shows the request has finished. After another 0.2 s, the next pay()
        // requires a new order POST, which shows the button works again.
        assertTrue(host.waitUntil(5, () -> ShadowToast.shownToastCount() > toasts));
        host.waitFor(0.2);
        pay(a);
    }

    @Test
    public void aSignedInBuyerPaysByAlipayTheOrderStaysUnpaidAndTheScreenIsReadyAgain() throws Exception {
        signedInBuyer();
        ProductPayActivity pay = fromProductPage(11);
        assertEquals("19", text(pay, R.id.tv_product_price));
        assertEquals("短线掘金", text(pay, R.id.tv_product_pay_product));
        // Signed in, the phone-and-code block is hidden; for a buyer not signed in it is shown.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_my_info).getVisibility());

        // Before the agreement is ticked, the tap places no order; once it is ticked, the default
        // pay type is what stops it next.
        assertTrue("the agreement is not ticked", payAsksNothing(pay));
        click(pay, R.id.iv_product_protocol);
        assertTrue("WeChat, the first choice, is not installed", payAsksNothing(pay));
        assertEquals("您没有安装微信或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        click(pay, R.id.rl_order_confirm_aliPay);
        StubServer.Req order = pay(pay);
        assertTrue(order.body, order.body.contains("paymentType=alipay") && order.body.contains("productId=11"));
        // The session goes in the form body as accessToken.
        assertTrue(order.body, order.body.contains("accessToken=vip-"));
        assertPaysAgain(pay);
        // since is taken after the unpaid answer, so 2.5 s with no /v1/payments/ GET shows that
        // polling follows only a paid answer; the screen also stays open.
        int since = Host.server().requests().size();
        host.waitFor(2.5);
        assertNull("no payment poll while unpaid", ProductTests.request(since, "GET", "/v1/payments/"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidAnswerPollsThePaymentAndOpensTheSuccessScreenWhichTellsWhetherItsScreenshotIsSaved() throws Exception {
        signedInBuyer();
        ProductPayActivity pay = fromProductPage(11);
        click(pay, R.id.iv_product_protocol);
        click(pay, R.id.rl_order_confirm_aliPay);
        pay(pay);
        // The server records the order number once it has taken the POST; the test waits for it
        // before marking that order paid.
        assertTrue(host.waitUntil(5, () -> Host.server().lastOrderNo() != null));
        String orderNo = Host.server().lastOrderNo();

        // the one way to the paid path: the test pays, and hands the screen Alipay's paid answer
        Host.server().markOrderPaid(orderNo);
        // mHandler is private, so reflection reaches it; sendToTarget queues message 0 with the
        // result map on the handler instead of calling it directly.
        Field field = ProductPayActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        ((Handler) field.get(pay)).obtainMessage(0, paid).sendToTarget();

        // since is read after the message is queued; the payments GET for this order must follow
        // it, and the success screen must be on top within 8 s.
        int since = Host.server().requests().size();
        assertTrue(host.log(), host.waitUntil(8, () -> host.top() instanceof ProductPaySuccessActivity));
        assertNotNull(ProductTests.request(since, "GET", "/v1/payments/" + orderNo));
        // The pay screen finishes when the success screen opens.
        assertTrue(pay.isFinishing());
        assertEquals(orderNo, ((TextView) host.find("tv_success_product_num")).getText().toString());
        assertEquals("已付款", ((TextView) host.find("tv_success_product_status")).getText().toString());
        assertEquals("19元", ((TextView) host.find("tv_success_product_price")).getText().toString());
        assertEquals("短线掘金", ((TextView) host.find("tv_success_product_name")).getText().toString());

        // the host keeps no media store (insertImage stores nothing), so the screen says it failed
        host.tap("ll_screen_capture");
        assertEquals("截屏失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBuyerNotSignedInConfirmsThePhoneByCodeAndOrders() throws Exception {
        ProductPayActivity pay = fromProductPage(12);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_my_info).getVisibility());

        // With the phone empty, the code button only shows a toast; a 5-digit number gives the
        // format toast and shows the error hint.
        click(pay, R.id.btn_product_pay_identity);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.et_product_pay_phone)).setText("12345");
        click(pay, R.id.btn_product_pay_identity);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_phone_error_hint).getVisibility());

        String phone = OrderTests.newPhone();
        ((TextView) pay.findViewById(R.id.et_product_pay_phone)).setText(phone);
        int since = Host.server().requests().size();
        click(pay, R.id.btn_product_pay_identity);
        assertTrue(OrderTests.waitAsked(host, since, "POST", "/v1/sms"));
        // After the SMS request, the hint replaces the get-code button, which is hidden.
        assertTrue(host.waitUntil(5, () -> pay.findViewById(R.id.tv_product_pay_identity_hint).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, pay.findViewById(R.id.btn_product_pay_identity).getVisibility());

        // a voice code asks for the number again, and within the minute the server refuses it
        click(pay, R.id.btn_get_identity_again_voice);
        assertEquals("请重新输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.et_product_pay_phone)).setText(phone);
        since = Host.server().requests().size();
        click(pay, R.id.btn_get_identity_again_voice);
        // The voice request is still sent; the server's refusal comes back as the toast waited on
        // below.
        assertTrue(OrderTests.waitAsked(host, since, "POST", "/v1/sms/voice"));
        assertTrue(host.waitUntil(5, () -> "您的操作过于频繁 ，请1分钟后重试".equals(ShadowToast.getTextOfLatestToast())));

        // the pay button works once a code is typed, and not while the code is empty
        View payButton = pay.findViewById(R.id.btn_order_confirm_pay);
        ((TextView) pay.findViewById(R.id.et_product_pay_identity)).setText("000000");
        // Clickability follows the code field: any text makes the button clickable, and empty text
        // makes it not.
        assertTrue(payButton.isClickable());
        ((TextView) pay.findViewById(R.id.et_product_pay_identity)).setText("");
        assertFalse(payButton.isClickable());

        ((TextView) pay.findViewById(R.id.et_product_pay_identity)).setText("000000");
        click(pay, R.id.iv_product_protocol);
        click(pay, R.id.rl_order_confirm_aliPay);
        // The server refuses the typed 000000 as a wrong code.
        pay(pay);
        assertTrue(host.waitUntil(5, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((TextView) pay.findViewById(R.id.et_product_pay_identity)).setText(Host.server().lastSmsCode(phone));
        // With the issued code, the order POST carries the phone as mobileNum along with the pay
        // type.
        StubServer.Req order = pay(pay);
        assertTrue(order.body, order.body.contains("mobileNum=" + phone) && order.body.contains("paymentType=alipay"));
        host.waitFor(1);
        assertNull(Host.server().lastSmsCode(phone)); // used up: the order was placed, and stays unpaid
        assertPaysAgain(pay);
    }

    @Test
    public void aRegisteredNumberNotSignedInIsAskedToSignIn() throws Exception {
        String phone = "13900139000";
        ProductPayActivity pay = fromProductPage(11);
        ((TextView) pay.findViewById(R.id.et_product_pay_phone)).setText(phone);
        int since = Host.server().requests().size();
        click(pay, R.id.btn_product_pay_identity);
        assertTrue(OrderTests.waitAsked(host, since, "POST", "/v1/sms"));
        host.waitFor(0.5);
        String code = Host.server().lastSmsCode(phone);
        ((TextView) pay.findViewById(R.id.et_product_pay_identity)).setText(code);
        click(pay, R.id.iv_product_protocol);
        click(pay, R.id.rl_order_confirm_aliPay);
        pay(pay);
        // For a registered number that is not signed in, the answer makes the screen offer sign-in
        // instead of ordering.
        assertTrue(host.log(), host.waitUntil(5, () -> host.find("iv_pay_to_login") != null));

        // to the login screen and back: the screen is ready to order again
        host.tap("iv_pay_to_login");
        assertTrue(host.log(), host.top() instanceof LoginActivity);
        host.back();
        // Back from sign-in, the loading view is hidden again and the next pay() must produce a
        // new order POST.
        assertEquals(View.GONE, pay.loadingView.getVisibility());
        pay(pay);
    }

    @Test
    public void theServersOrderErrorsLeaveTheScreenReadyAgain() throws Exception {
        signedInBuyer();
        // 20006: the product is gone
        ProductPayActivity pay = fromProductPage("{\"productId\":999,\"groupName\":\"旧产品\",\"price\":100,\"originalPrice\":100}");
        click(pay, R.id.iv_product_protocol);
        click(pay, R.id.rl_order_confirm_aliPay);
        pay(pay);
        assertTrue(host.waitUntil(5, () -> "下单失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertPaysAgain(pay);

        // 20005: the price has changed since the page was fetched
        ProductPayActivity stale = fromProductPage("{\"productId\":11,\"groupName\":\"短线掘金\",\"price\":990,\"originalPrice\":2980}");
        click(stale, R.id.iv_product_protocol);
        click(stale, R.id.rl_order_confirm_aliPay);
        pay(stale);
        assertPaysAgain(stale);

        // 20301: the session has ended on the server
        host.app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("accessTokenVip", "vip-ended").commit();
        // commit has already written the replaced token, so the screen built here orders with it.
        ProductPayActivity ended = fromProductPage(11);
        click(ended, R.id.iv_product_protocol);
        click(ended, R.id.rl_order_confirm_aliPay);
        pay(ended);
        assertTrue(host.waitUntil(5, () -> "您的登录状态已失效，请重新登录后尝试".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void continuingFromMyOrdersWaitsForTheProductAndUnionPayAnswersUnpaid() throws Exception {
        signedInBuyer();
        // A row built from JSON in place of one from the orders screen, with only the fields this
        // path reads.
        OrderBean.DataBean.OrdersBean row = new Gson().fromJson(
                "{\"orderNo\":1,\"productId\":11,\"groupName\":\"短线掘金\",\"invoiceStatus\":0}", OrderBean.DataBean.OrdersBean.class);
        // since is taken before the screen is built, so the product GET it makes on creation is
        // found.
        int since = Host.server().requests().size();
        ProductPayActivity pay = OrderTests.unshown(ProductPayActivity.class, new Intent(host.app(), ProductPayActivity.class)
                .putExtra("ordersBean", row).putExtra("isContinuePay", true));
        click(pay, R.id.iv_product_protocol);
        click(pay, R.id.rl_order_confirm_aliPay);
        click(pay, R.id.btn_order_confirm_pay); // before the product has arrived: nothing to order yet
        assertTrue(OrderTests.waitAsked(host, since, "GET", "/v1/products11"));
        // Once the product arrives, its price is shown and the continue-mode expiry row is
        // visible.
        assertTrue(host.waitUntil(5, () -> "19".equals(text(pay, R.id.tv_product_price))));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_continue_product_exp_data).getVisibility());

        // UnionPay's row stays hidden (its product-name test is a hidden string); its click still
        // chooses it, and the UnionPay stand-in answers "cancel"
        assertEquals(View.GONE, pay.findViewById(R.id.rl_order_confirm_unionPay).getVisibility());
        click(pay, R.id.rl_order_confirm_unionPay);
        StubServer.Req order = pay(pay);
        assertTrue(order.body, order.body.contains("paymentType=upacp"));
        // The cancel answer also leaves the screen ready to order again.
        assertPaysAgain(pay);
    }
}
