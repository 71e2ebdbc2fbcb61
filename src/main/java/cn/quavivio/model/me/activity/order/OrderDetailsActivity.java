/*
 * Fetches one order's details from the server by order number and fills the detail screen with
 * them. onCreate reads the login preferences, finds the views, starts the request when the network
 * is available, and sets the invoice button's listener. The response is handed to onDataLoaded,
 * which keeps it in orderDetail and renders image, name, service dates, amounts, payment method
 * and invoice state. The invoice button opens InvoiceActivity with whatever orderDetail holds at
 * the moment of the click.
 */
package cn.quavivio.model.me.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.MyApplication;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.me.order.OrderDetailsBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.util.DateUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.i.c;

/**
 * 我的订单详情
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNoView;
    private TextView serviceTimeView;
    private TextView productNameView;
    private TextView priceView;
    private TextView payMoneyView;
    private TextView payModeView;
    private TextView payTimeView;
    private TextView invoiceStatusView;
    private TextView invoiceDetailsButton;
    private RelativeLayout productLayout;
    private LinearLayout invoiceLayout;
    private ImageView productImage;
    private SPUtils sp;

    /**
     * These come from the intent. productId defaults to -1 and orderNo to 0 when missing; orderNo
     * forms the request URL.
     */
    private int productId;
    private String groupName;
    private long orderNo;
    /**
     * Null until a response arrives; it is both rendered and passed on to the invoice screen.
     */
    private OrderDetailsBean.DataBean orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // sp must precede readExtrasAndRequest: requestDetails reads the access token from
        // it.
        sp = SPUtils.getInstance("login");
        // Views come first: readExtrasAndRequest may start the request, and bindClickListeners
        // needs invoiceDetailsButton.
        findViews();
        readExtrasAndRequest();
        bindClickListeners();
    }

    private void findViews() {
        orderNoView = findViewById(R.id.tv_order_details_num);
        productLayout = findViewById(R.id.rl_product);
        productImage = findViewById(R.id.iv_order_details_img);
        serviceTimeView = findViewById(R.id.tv_details_exp_time);
        productNameView = findViewById(R.id.tv_details_product_name);
        priceView = findViewById(R.id.tv_order_details_price);
        payMoneyView = findViewById(R.id.tv_order_details_pay_money);
        payModeView = findViewById(R.id.tv_order_details_pay_mode);
        payTimeView = findViewById(R.id.tv_order_details_pay_time);
        invoiceStatusView = findViewById(R.id.tv_order_details_invoice);
        invoiceLayout = findViewById(R.id.ll_order_details_invoice);
        invoiceDetailsButton = findViewById(R.id.tv_details_invoice_details);
    }

    private void readExtrasAndRequest() {
        Intent intent = getIntent();
        productId = intent.getIntExtra("productId", -1);
        groupName = intent.getStringExtra("GroupName");
        // A missing order number gives 0, which is still appended to the URL.
        orderNo = intent.getLongExtra("orderNo", 0);

        // The request runs only when NetworkUtils.isAvailable() is true; otherwise the error layout is shown and
        // nothing is loaded.
        if (NetworkUtils.isAvailable()) {
            requestDetails();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        // Before the response arrives orderDetail is null, so the extra is null and
        // InvoiceActivity adds no fragment.
        invoiceDetailsButton.setOnClickListener(v -> {
            Intent invoiceActivity = new Intent(context, InvoiceActivity.class);
            invoiceActivity.putExtra("OrderDetail", orderDetail);
            startActivity(invoiceActivity);
        });

    }

    /**
     * 订单详情
     */
    private void requestDetails() {

        // The token comes from the "login" preferences set up in onCreate.
        String accessToken = sp.getString("accessTokenVip");
        // The URL is ApiUrls.orders with orderNo appended, so order 12345 requests ApiUrls.orders
        // + "12345". The token is sent under the name accessToken.
        c request = (c) com.lzy.okgo.a_2.a(ApiUrls.orders + orderNo).a("accessToken", accessToken);
        // RequestCallback is given OrderDetailsBean.DataBean, the same type onDataLoaded casts its
        // data to.
        request.a(new RequestCallback(OrderDetailsBean.DataBean.class, context));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> void onDataLoaded(T data) {
        // A null result leaves every field as laid out and orderDetail null.
        orderDetail = (OrderDetailsBean.DataBean) data;

        if (orderDetail != null) {
            showDetails();
        }
    }

    private void showDetails() {
        // The image URL passes through ViewUtils.fixUrlScheme before loading and fades in over
        // 1000 ms. Glide is bound to the application context rather than to this activity.
        Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(orderDetail.getCoverMobileImageUrl()))
                .crossFade(1000).into(productImage);
        productNameView.setText(orderDetail.getGroupName());
        //有效期
        String startDate = DateUtils.formatDate(orderDetail.getServiceStartDate());
        String endDate = DateUtils.formatDate(orderDetail.getServiceEndDate());
        // The service period is shown as start and end dates joined by a hyphen.
        serviceTimeView.setText(startDate + "-" + endDate);
        orderNoView.setText(orderDetail.getOrderNo() + "");
        // Both amounts are divided by 100 before they are shown.
        priceView.setText(orderDetail.getOrderPrice() / 100 + "");
        payMoneyView.setText(orderDetail.getActuallyPaid() / 100 + "");
        showPayMode(orderDetail.getPaymentType());
        payTimeView.setText(DateUtils.formatDateTime(orderDetail.getPaidAt()));
        showInvoiceStatus(orderDetail.getInvoiceStatus());
    }

    /**
     * 微信   paymentType start with wx
     * <p>
     * 支付宝 alipay
     * <p>
     * 银联 upacp
     */
    private void showPayMode(String paymentType) {
        // Matching is by prefix, for example a type starting with "wx" shows 微信. A null or empty
        // type, or an unknown prefix, leaves the label unchanged.
        if (!TextUtils.isEmpty(paymentType)) {
            if (paymentType.startsWith("alipay")) {
                payModeView.setText("支付宝");
            } else if (paymentType.startsWith("wx")) {
                payModeView.setText("微信");
            } else if (paymentType.startsWith("upacp")) {
                payModeView.setText("银联");
            }
        }
    }

    /**
     * 0: 申请发票，1: 开具发票，2:不可开具发票
     */
    private void showInvoiceStatus(int invoiceStatus) {
        // Case 0 hides the status label and offers to apply. Case 1 shows 已开具 and the details
        // button. Case 2 hides the whole invoice area, button included. Any other value changes
        // nothing.
        switch (invoiceStatus) {
            case 0:
                invoiceLayout.setVisibility(View.VISIBLE);
                invoiceStatusView.setVisibility(View.GONE);
                invoiceDetailsButton.setText("申请开具发票");
                break;
            case 1:
                invoiceLayout.setVisibility(View.VISIBLE);
                invoiceStatusView.setVisibility(View.VISIBLE);
                invoiceStatusView.setText("已开具");
                invoiceDetailsButton.setText("发票详情");
                break;
            case 2:
                invoiceLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("订单详情");
        // rightLayout clicks are delivered to this activity's click handling.
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onRightClick() {
        finish();
    }

    /**
     * These callbacks stay empty: loading starts and failures leave the screen as it is, and only
     * errors are handled below.
     */
    @Override
    protected void onLeftClick() {
    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onRequestStart() {
    }

    @Override
    protected void onRequestError() {
        // The content stays visible and the error layout is hidden. Only the toast text depends on
        // NetworkUtils.isAvailable(), the same check that gates the request in readExtrasAndRequest.
        contentFrame.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        if (NetworkUtils.isAvailable()) {
            ToastUtils.showShort(getString(R.string.connect_server_error));
        } else {
            ToastUtils.showShort("网络异常");
        }
    }
}
