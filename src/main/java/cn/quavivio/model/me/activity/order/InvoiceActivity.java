/*
 * Shows the invoice screen for an order, choosing a fragment for applying for an invoice or for
 * viewing one already issued. The order comes in one of two extras, a list-page order or an order
 * detail, and its invoice status picks the fragment. The chosen fragment gets the order in its
 * arguments under a key that depends on the order's type, and it is placed in the fl_invoice
 * container.
 */
package cn.quavivio.model.me.activity.order;

import android.content.Intent;
import android.os.Bundle;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.bean.me.order.OrderDetailsBean;
import cn.quavivio.model.me.invoice.ApplyInvoiceFragment;
import cn.quavivio.model.me.invoice.AppliedInvoiceFragment;

/**
 * 申请发票
 */

public class InvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        showInvoiceFragment();
    }

    private void showInvoiceFragment() {
        Intent intent = getIntent();
        OrderBean.DataBean.OrdersBean ordersBean = intent.getParcelableExtra("ordersBean");
        if (ordersBean != null) {
            // Status 0 shows the apply fragment and 1 shows the issued one. Any other status adds
            // nothing and leaves the container empty.
            switch (ordersBean.getInvoiceStatus()) {
                case 0: // 申请发票
                    addInvoiceFragment(new ApplyInvoiceFragment(), ordersBean);
                    break;
                case 1: // 已开具
                    addInvoiceFragment(new AppliedInvoiceFragment(), ordersBean);
                    break;
            }
        }

        // Both extras are checked. If both are present, this second fragment replaces the first in
        // the container.
        final OrderDetailsBean.DataBean orderDetail = intent.getParcelableExtra("OrderDetail");
        if (orderDetail != null) {
            switch (orderDetail.getInvoiceStatus()) {
                case 0:// 申请发票
                    addInvoiceFragment(new ApplyInvoiceFragment(), orderDetail);
                    break;
                case 1: // 已开具
                    addInvoiceFragment(new AppliedInvoiceFragment(), orderDetail);
                    break;
            }
        }
    }

    /**
     * The argument key follows the runtime type of t; any other type gives the fragment an empty
     * bundle.
     */
    private <T> void addInvoiceFragment(BaseFragment baseFragment, T t) {
        Bundle bundle = new Bundle();
        if (t instanceof OrderBean.DataBean.OrdersBean) {
            bundle.putParcelable("mOrdersBean", (OrderBean.DataBean.OrdersBean) t);
        } else if (t instanceof OrderDetailsBean.DataBean) {
            bundle.putParcelable("mOrderDetailsBean", (OrderDetailsBean.DataBean) t);
        }
        baseFragment.setArguments(bundle);
        // replace leaves at most one of these fragments in fl_invoice at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_invoice, baseFragment).commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {
    }

    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected void onRequestStart() {
    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onRequestError() {
    }

    @Override
    protected <T> void onDataLoaded(T data) {
    }
}
