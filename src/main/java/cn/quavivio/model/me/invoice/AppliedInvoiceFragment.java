/*
 * Shows the invoice that has already been requested for one order, read-only. initData sets the
 * layout, opens the "login" preferences, looks up the views, then hands over to setupRefresh.
 * setupRefresh either takes a ready order detail from the arguments, or takes an order number and
 * fetches the detail with a GET request. Every path that finds detail data stores it in
 * orderDetail and calls showInvoice, which fills the views from that field.
 */
package cn.quavivio.model.me.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.bean.me.order.OrderDetailsBean;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.LoginUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 发票已申请fragment
 */

public class AppliedInvoiceFragment extends BaseFragment {

    // 头部
    private TextView titleView;

    // 数据
    private TextView invoiceTitle;
    private TextView invoiceStyle;
    private TextView price;
    private TextView addressName;
    private TextView addressPhone;
    private TextView addressSelect;
    private TextView addressWrite;

    // 控件
    private LinearLayout commonApplyingLayout;
    private TextView discernCommon;
    private LinearLayout dedicatedApplyingLayout;
    private TextView discern;
    private TextView address;
    private TextView phone;
    private TextView bank;
    private TextView bankNumber;

    // 数据
    private long orderNo;
    /**
     * Holds the detail being shown, taken either from the arguments or from the network response;
     * showInvoice reads it and needs it to be non-null.
     */
    private OrderDetailsBean.DataBean orderDetail;
    private SPUtils spUtils;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; the data
     * arrives through setArguments instead.
     */
    public AppliedInvoiceFragment() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This must run before findViews, because findView looks views up in this layout.
        setContentLayout(R.layout.fragment_applied_invoice, savedInstanceState);

        // Opened before setupRefresh, which may call requestOrderDetail, and requestOrderDetail
        // reads the token from it.
        spUtils = SPUtils.getInstance("login");

        findViews();

        // Must come after findViews, because it writes titleView and may call showInvoice, which
        // writes the other views.
        setupRefresh();

    }

    /**
     * 初始化控件
     */
    private void findViews() {

        // The title bar belongs to the host activity's window, not this fragment's layout, so it
        // is looked up there; the fragment must already be attached to an activity.
        titleView = (TextView) getActivity().getWindow().findViewById(R.id.tt_title);

        invoiceTitle = (TextView) findView(R.id.tv_invoice_title);
        invoiceStyle = (TextView) findView(R.id.tv_invoice_style);
        price = (TextView) findView(R.id.tv_invoice_price);
        addressName = (TextView) findView(R.id.tv_invoice_address_name);
        addressPhone = (TextView) findView(R.id.tv_invoice_address_phone);
        addressSelect = (TextView) findView(R.id.tv_invoice_address_select);
        addressWrite = (TextView) findView(R.id.tv_invoice_address_write);

        commonApplyingLayout = (LinearLayout) findView(R.id.layout_invoice_common_applying);
        discernCommon = (TextView) findView(R.id.tv_invoice_address_discern_common);

        dedicatedApplyingLayout = (LinearLayout) findView(R.id.layout_invoice_dedicated_applying);
        discern = (TextView) findView(R.id.tv_invoice_discern);
        address = (TextView) findView(R.id.tv_invoice_address);
        phone = (TextView) findView(R.id.tv_invoice_phone);
        bank = (TextView) findView(R.id.tv_invoice_bank);
        bankNumber = (TextView) findView(R.id.tv_invoice_bank_number);

    }

    /**
     * Left empty: this page loads its data through setupRefresh and requestOrderDetail instead.
     */
    @Override
    protected <T> void onDataLoaded(T data) {

    }

    /**
     * 读取传入的订单数据
     */
    private void setupRefresh() {

        titleView.setText("发票已申请");

        // With no arguments at all, only the title is set and the rest of the page stays blank.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //判断从什么地方传过来
            orderDetail = bundle.getParcelable("orderDetailsBean");
            // Keys are tried in a fixed order: "orderDetailsBean", then "mOrderDetailsBean", then
            // "mOrdersBean", then the plain long "mOrderNo". The first two give data to show at
            // once; the last two only give an order number to fetch.
            if (orderDetail != null) {
                // 页面数据填充
                showInvoice();
            } else {
                orderDetail = bundle.getParcelable("mOrderDetailsBean");
                if (orderDetail != null) {
                    // 页面数据填充
                    showInvoice();
                } else {
                    OrderBean.DataBean.OrdersBean ordersBean = bundle.getParcelable("mOrdersBean");
                    if (ordersBean != null) {
                        orderNo = ordersBean.getOrderNo();
                        if (orderNo != 0) {
                            requestOrderDetail();
                        }
                    } else {
                        // A missing key gives the default 0, which skips the request below.
                        orderNo = bundle.getLong("mOrderNo", 0);
                        if (orderNo != 0) {
                            requestOrderDetail();
                        }
                    }
                }
            }
        }

    }

    /**
     * 请求网络获取数据
     */
    private void requestOrderDetail() {

        // The token is saved under "accessTokenVip" in the "login" preferences opened in initData.
        String accessToken = spUtils.getString("accessTokenVip");
        // The URL is the orders base with the order number appended, so order 12345 requests
        // ApiUrls.orders + "12345".
        OkGo.get(ApiUrls.orders + orderNo)
                .params("accessToken", accessToken).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {

                // The raw body is passed to the token-expiry handler first; parsing below still
                // goes on after that call.
                LoginUtils.handleTokenExpired(activity, s);

                OrderDetailsBean orderDetailsBean = JsonUtils.fromJson(s, OrderDetailsBean.class);

                // If the body can't be parsed, or if it has no data part, the page is left as it
                // was and no message is shown.
                if (orderDetailsBean == null) {
                    return;
                }

                orderDetail = orderDetailsBean.getData();

                if (orderDetail != null) {
                    // 页面数据填充
                    showInvoice();
                }

            }

            /**
             * 请求网络失败后的回调
             */
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a failed request, only this toast is shown; orderDetail and the views keep
                // their previous state.
                ToastUtils.showShort("服务器错误");
            }
        });

    }

    /**
     * 页面数据填充
     */
    private void showInvoice() {

        invoiceTitle.setText(orderDetail.getInvoiceTitle());
        // The title "个人" marks a personal invoice and hides both company sections. Any other title
        // counts as a company: type 0 shows the common section with the taxpayer ID only, and any
        // other type shows the dedicated section with five fields.
        if (TextUtils.equals("个人", orderDetail.getInvoiceTitle())) {
            commonApplyingLayout.setVisibility(View.GONE);
            dedicatedApplyingLayout.setVisibility(View.GONE);
        } else {
            if (orderDetail.getInvoiceType() == 0) {
                commonApplyingLayout.setVisibility(View.VISIBLE);
                dedicatedApplyingLayout.setVisibility(View.GONE);

                // TextUtils.isEmpty is true for both null and "", so a missing value shows as an
                // empty field.
                discernCommon.setText(TextUtils.isEmpty(orderDetail.getInvoiceTaxpayerId()) ? "" : orderDetail.getInvoiceTaxpayerId());

            } else {
                commonApplyingLayout.setVisibility(View.GONE);
                dedicatedApplyingLayout.setVisibility(View.VISIBLE);

                discern.setText(TextUtils.isEmpty(orderDetail.getInvoiceTaxpayerId()) ? "" : orderDetail.getInvoiceTaxpayerId());
                address.setText(TextUtils.isEmpty(orderDetail.getInvoiceTaxpayerAdd()) ? "" : orderDetail.getInvoiceTaxpayerAdd());
                phone.setText(TextUtils.isEmpty(orderDetail.getInvoiceTaxpayerTel()) ? "" : orderDetail.getInvoiceTaxpayerTel());
                bank.setText(TextUtils.isEmpty(orderDetail.getInvoiceBankDeposit()) ? "" : orderDetail.getInvoiceBankDeposit());
                bankNumber.setText(TextUtils.isEmpty(orderDetail.getInvoiceBankAccount()) ? "" : orderDetail.getInvoiceBankAccount());
            }

        }

        // The paid amount is divided by 100 before the unit 元 is appended.
        price.setText(orderDetail.getActuallyPaid() / 100 + "元");

        addressName.setText(orderDetail.getConsignee());
        addressPhone.setText(orderDetail.getMobileNum());
        addressSelect.setText(orderDetail.getPca());
        addressWrite.setText(orderDetail.getAddress());

        // Only types 0 and 1 get a label; any other value leaves invoiceStyle as the layout set
        // it, even though the section above treats it as dedicated.
        if (orderDetail.getInvoiceType() == 0) {
            invoiceStyle.setText("增值税普通发票");
        } else if (orderDetail.getInvoiceType() == 1) {
            invoiceStyle.setText("增值税专用发票");
        }

    }

}
