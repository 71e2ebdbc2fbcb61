/*
 * Tests the invoice flow, reached from a paid order in the orders list, in Robolectric against the
 * shared stub server. `openInvoiceFromOrders` creates a paid order for a fresh phone number, signs
 * that buyer in, opens the orders list, taps the row's invoice button and checks that the form is
 * prefilled. `pick` chooses a row of the region list by name. `submitExpecting` taps submit and
 * compares the latest toast. `text` reads a view's text or "(none)". The tests cover a personal
 * submit and the applied view, the validation order of each invoice type, answers that arrive with
 * no data or after the form is gone, and the three-level region picker on its own.
 */
package cn.quavivio.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavivio.bean.me.order.CityBean;
import cn.quavivio.bean.me.order.RegionBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.activity.order.CitySelectActivity;
import cn.quavivio.model.me.activity.order.InvoiceActivity;
import cn.quavivio.model.me.activity.order.ProductOrderActivity;
import cn.quavivio.model.me.invoice.ApplyInvoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoices: the form by invoice type, the region picker, the submit and the applied view. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own `Host`.
     */
    private final Host host = new Host(false);

    private String text(String id) {
        TextView view = (TextView) host.find(id);
        // "(none)" lets an `assertEquals` failure show that the view is missing instead of
        // throwing a `NullPointerException`.
        return view == null ? "(none)" : view.getText().toString();
    }

    /** Picks a row of the region list by its name. */
    private void pick(String name) {
        ListView list = (ListView) host.find("lv_address_select");
        // The list is filled asynchronously, so `pick` waits up to 2 s for the current level to
        // have rows.
        assertTrue(host.log(), host.waitUntil(2, () -> list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RegionBean) list.getAdapter().getItem(i)).getName().equals(name)) {
                // Clicked with a null view and the position as the id; the wait lets the next
                // level load.
                list.performItemClick(null, i, i);
                host.waitFor(0.3);
                return;
            }
        }
        // When no row matches, the failure lists every name offered, followed by the host log.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((RegionBean) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        throw new AssertionError("no region " + name + " in the list: " + names + host.log());
    }

    private void submitExpecting(String toast) {
        host.tap("btn_submit_apply");
        // Only the latest toast is compared, so each call expects the check that fails first for
        // the form's current state.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Signs in a buyer of a paid order, opens my orders and taps the row's invoice button. */
    private String openInvoiceFromOrders() throws Exception {
        String phone = OrderTests.newPhone();
        String orderNo = OrderTests.order(phone, 12, 3980, "alipay", true);
        OrderTests.signIn(host, phone);
        host.start(new Intent(host.app(), ProductOrderActivity.class));
        assertTrue(host.waitUntil(10, () -> host.find("tv_apply_invoice") != null));
        OrderTests.touch(host, host.find("tv_apply_invoice"));
        assertTrue(host.log(), host.top() instanceof InvoiceActivity);
        assertEquals("申请开具发票", text("tt_title"));
        assertEquals("39", text("tv_invoice_price"));
        // The recipient phone is prefilled with the buyer's number.
        assertEquals(phone, text("et_invoice_address_phone"));
        return orderNo;
    }

    @Test
    public void aPersonalInvoiceIsSubmittedAndShownAsApplied() throws Exception {
        String orderNo = openInvoiceFromOrders();
        host.type("et_invoice_address_name", "王五");
        host.tap("tv_invoice_address_select");
        assertTrue(host.log(), host.top() instanceof CitySelectActivity);
        // Three levels, province, city and district; this province's city level carries the same
        // name again, so it is picked twice.
        pick("北京市");
        pick("北京市");
        pick("东城区");
        host.tap("tv_commend");
        assertTrue(host.log(), host.top() instanceof InvoiceActivity);
        // The three names are joined with no separator.
        assertEquals("北京市北京市东城区", text("tv_invoice_address_select"));
        host.type("et_invoice_address_write", "长安街1号");

        // Requests are counted first, so the lookups below only see requests made by this submit.
        int since = Host.server().requests().size();
        host.tap("btn_submit_apply");
        assertTrue(OrderTests.waitAsked(host, since, "POST", "/v1/orders/" + orderNo));
        assertTrue(host.log(), host.waitUntil(5, () -> host.find("tv_invoice_title") != null));
        StubServer.Req post = ProductTests.request(since, "POST", "/v1/orders/" + orderNo);
        // The form-encoded body sends the personal invoice as `invoiceType=0`, together with
        // `invoiceStatus=1`.
        assertTrue(post.body, post.body.contains("invoiceType=0") && post.body.contains("invoiceStatus=1"));
        // After the answer, the form is replaced by the applied view, whose title and rows are
        // read below.
        assertEquals("发票已申请", text("tt_title"));
        assertEquals("个人", text("tv_invoice_title"));
        assertEquals("增值税普通发票", text("tv_invoice_style"));
        assertEquals("北京市北京市东城区", text("tv_invoice_address_select"));
        assertEquals("长安街1号", text("tv_invoice_address_write"));
        assertTrue(host.log(), host.log().contains("toast: 提交成功"));

        // the orders list now offers the applied invoice, fetched again by order number
        host.back();
        ProductOrderActivity orders = (ProductOrderActivity) host.top();
        // Refreshing reloads the list, so the row's button switches to its applied text.
        orders.onRefresh();
        assertTrue(host.waitUntil(5, () -> "发票已申请".equals(text("tv_apply_invoice"))));
        since = Host.server().requests().size();
        OrderTests.touch(host, host.find("tv_apply_invoice"));
        // Opening an applied invoice fetches the order again by its number with a GET.
        assertTrue(OrderTests.waitAsked(host, since, "GET", "/v1/orders/" + orderNo));
        assertTrue(host.waitUntil(5, () -> "王五".equals(text("tv_invoice_address_name"))));
    }

    @Test
    public void theFormChecksFollowTheInvoiceType() throws Exception {
        String orderNo = openInvoiceFromOrders();
        // 个人 shows no company fields, 公司 those of its common invoice
        assertNull(host.find("et_invoice_company_name_common"));
        host.tap("rl_invoice_title_company");
        assertNotNull(host.find("et_invoice_address_discern_common"));
        host.tap("rl_invoice_title_personal");
        assertNull(host.find("et_invoice_address_discern_common"));
        // shared fields, checked for every type
        submitExpecting("请填写收件人");
        // 21 GBK bytes against a limit of 20: cut to the last character that fits
        host.type("et_invoice_address_name", "a王五赵六钱七孙八李九");
        // The letter a is one byte and each Chinese character two, so nine characters make 19
        // bytes, and the tenth would make 21.
        assertEquals("a王五赵六钱七孙八李", text("et_invoice_address_name"));
        host.type("et_invoice_address_phone", "1234");
        // Four digits fail the phone check; the valid number below moves the failure on to the
        // region.
        submitExpecting("请输入正确的手机号");
        host.type("et_invoice_address_phone", "13912345678");
        submitExpecting("请选择所在地区");

        // a company's common invoice: name, then a taxpayer id of letters and digits
        host.tap("rl_invoice_title_company");
        submitExpecting("请填写公司名称");
        host.type("et_invoice_company_name_common", "某某公司");
        host.type("et_invoice_address_discern_common", "税号一");
        // The company name now passes, and the taxpayer id is refused for holding Chinese
        // characters.
        submitExpecting("纳税人识别号不能输入汉字");
        // the VAT special invoice, then 个人, then 公司 again: its common invoice, checked as such
        host.tap("rl_invoice_added_value");
        host.tap("rl_invoice_title_personal");
        host.tap("rl_invoice_title_company");
        // The company name typed earlier still passes, so the check stops at the same taxpayer-id
        // error after the switches.
        submitExpecting("纳税人识别号不能输入汉字");

        // the VAT special invoice: its own fields, in order
        host.tap("rl_invoice_added_value");
        // The special invoice hides the common invoice's taxpayer-id field and brings in its own
        // set.
        assertNull(host.find("et_invoice_address_discern_common"));
        host.type("et_invoice_company_name_dedicated", "某某公司");
        host.type("et_invoice_company_discern_dedicated", "91330000ABC");
        submitExpecting("请填写纳税人地址");
        host.type("et_invoice_company_address_dedicated", "杭州市西湖路1号");
        submitExpecting("纳税人电话不能为空");
        host.type("et_invoice_company_phone_dedicated", "0571-88888888");
        host.type("et_invoice_company_bank_dedicated", "某银行");
        host.type("et_invoice_company_bank_number_dedicated", "6222 0001");
        // A space is enough to fail the bank account check.
        submitExpecting("银行账号不能输入汉字");
        host.type("et_invoice_company_bank_number_dedicated", "62220001");
        // For this type, all its own fields are checked before the region, while the shared fields
        // were checked before it.
        submitExpecting("请选择所在地区");

        // the region given back by the picker, then the submit sends the VAT fields
        ApplyInvoiceFragment form = (ApplyInvoiceFragment) ((InvoiceActivity) host.top())
                .getSupportFragmentManager().findFragmentById(cn.quavivio.R.id.fl_invoice);
        CityBean city = new CityBean();
        city.setProvince("浙江省");
        city.setCity("杭州市");
        city.setDistrict("西湖区");
        // 8 is the result code the picker itself sets, as the last test checks, so this feeds the
        // form just as a real pick would.
        form.onActivityResult(2, 8, new Intent().putExtra("city", city));
        // The detail address is the last check.
        submitExpecting("请填写详细地址");
        host.type("et_invoice_address_write", "西湖路1号");
        int since = Host.server().requests().size();
        host.tap("btn_submit_apply");
        assertTrue(OrderTests.waitAsked(host, since, "POST", "/v1/orders/" + orderNo));
        // The applied view for a special invoice has a bank account row, which the wait looks for.
        assertTrue(host.waitUntil(5, () -> host.find("tv_invoice_bank_number") != null));
        assertEquals("增值税专用发票", text("tv_invoice_style"));
        assertEquals("某某公司", text("tv_invoice_title"));
        assertEquals("62220001", text("tv_invoice_bank_number"));
        assertEquals("浙江省杭州市西湖区", text("tv_invoice_address_select"));
    }

    @Test
    public void anAnswerWithoutDataOrAfterTheFormIsGoneLeavesNoLoaderAndNoCrash() throws Exception {
        String orderNo = openInvoiceFromOrders();
        ApplyInvoiceFragment form = (ApplyInvoiceFragment) ((InvoiceActivity) host.top())
                .getSupportFragmentManager().findFragmentById(cn.quavivio.R.id.fl_invoice);
        host.type("et_invoice_address_name", "王五");
        CityBean city = new CityBean();
        city.setProvince("浙江省");
        city.setCity("杭州市");
        city.setDistrict("西湖区");
        // The region is given straight to the form, skipping the picker screen.
        form.onActivityResult(2, 8, new Intent().putExtra("city", city));
        host.type("et_invoice_address_write", "西湖路1号");

        // the session has ended on the server: its answer has no data, and the loader goes
        SharedPreferences login = host.app().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = login.getString("accessTokenVip", "");
        // A token the server doesn't know makes the submit's answer come back with no data.
        login.edit().putString("accessTokenVip", "vip-ended").commit();
        host.tap("btn_submit_apply");
        assertTrue(host.log(), host.waitUntil(5, () -> host.top() instanceof LoginActivity));
        // The loading view is read directly from the form's field.
        assertEquals(View.GONE, form.loadingView.getVisibility());

        // signed in again, the form is gone (as when the user leaves) before the answer comes
        login.edit().putString("accessTokenVip", token).commit();
        int since = Host.server().requests().size();
        // Clicked through the form's own view, because the login screen is now on top.
        form.getView().findViewById(cn.quavivio.R.id.btn_submit_apply).performClick();
        // The form is removed before the answer comes; state loss is allowed because the invoice
        // activity sits behind the login screen and may have saved its state.
        form.getFragmentManager().beginTransaction().remove(form).commitNowAllowingStateLoss();
        assertTrue(OrderTests.waitAsked(host, since, "POST", "/v1/orders/" + orderNo));
        // The wait lets the answer reach the removed form; the test passes if nothing throws.
        host.waitFor(0.5);
    }

    @Test
    public void theRegionPickerWantsAllThreeLevelsAndANewProvinceDropsTheOldCity() {
        Activity picker = host.start(new Intent(host.app(), CitySelectActivity.class));
        // Confirm and the city row are both refused until a province is picked.
        host.tap("tv_commend");
        assertEquals("您还没有选择省份", ShadowToast.getTextOfLatestToast());
        host.tap("tv_address_select_city");
        assertEquals("您还没有选择省份", ShadowToast.getTextOfLatestToast());

        pick("江苏省");
        assertEquals("江苏省", text("tv_address_select_province"));
        pick("苏州市");
        pick("姑苏区");
        assertEquals("姑苏区", text("tv_address_select_district"));

        // Reopening the province level and picking another province resets the city row to its
        // placeholder 市.
        host.tap("tv_address_select_province");
        pick("浙江省");
        assertEquals("市", text("tv_address_select_city"));
        host.tap("tv_commend");
        assertEquals("您还没有选择城市", ShadowToast.getTextOfLatestToast());
        pick("宁波市");
        host.tap("tv_commend");
        assertEquals("您还没有选择地区", ShadowToast.getTextOfLatestToast());
        pick("海曙区");
        host.tap("tv_commend");

        // The picker returns result code 8 with the chosen `CityBean` under "city".
        assertEquals(8, shadowOf(picker).getResultCode());
        CityBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("city");
        assertNotNull(chosen);
        assertEquals("浙江省宁波市海曙区", chosen.getProvince() + chosen.getCity() + chosen.getDistrict());
    }
}
