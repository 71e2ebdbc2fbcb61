/*
 * Binds each order to a row. bind writes the creation time, product name, whole-unit price and
 * service period, and registers the pay button for child clicks; bindInvoice then sets the invoice
 * label from the invoice status. Clicks on the pay button and on a clickable invoice label reach
 * the adapter's child-click listener rather than being handled here.
 */
package cn.quavivio.model.me.adapter;

import android.graphics.Color;

import cn.quavivio.R;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderBean.DataBean.OrdersBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderBean.DataBean.OrdersBean ordersBean) {
        bind(baseViewHolder, ordersBean);
    }

    public OrderListAdapter(int layoutResId, List<OrderBean.DataBean.OrdersBean> data) {
        super(layoutResId, data);
    }

    protected void bind(BaseViewHolder baseViewHolder, OrderBean.DataBean.OrdersBean ordersBean) {
        bindInvoice(baseViewHolder,ordersBean);
        // Registered on every bind, so the pay button on every row reports child clicks.
        baseViewHolder.addOnClickListener(R.id.iv_my_order_pay);
        // Integer division drops the remainder: an order price of 1999 shows as 19.
        int orderPriceYuan = ordersBean.getOrderPrice() / 100;
        baseViewHolder.setText(R.id.tv_my_order_data, DateUtils.formatTimeString(ordersBean.getCreatedAt()));
        baseViewHolder.setText(R.id.tv_product_name, ordersBean.getGroupName());
        baseViewHolder.setText(R.id.tv_product_price, "" + orderPriceYuan);
        // Shown as the start, a hyphen, then the end, each passed through DateUtils.formatDate.
        baseViewHolder.setText(R.id.tv_service_data, DateUtils.formatDate(ordersBean.getServiceStartDate()) + "-" +
                                                     DateUtils.formatDate(ordersBean.getServiceEndDate()));

    }

    private void bindInvoice(BaseViewHolder baseViewHolder, OrderBean.DataBean.OrdersBean ordersBean) {
        // Statuses 0 and 1 keep the label clickable, in its dark colour and without the grey arrow
        // (a recycled row may have had them). Status 2 greys it, swaps the arrow icon and adds no
        // click listener. Any other value leaves the label as the recycled view last had it.
        switch (ordersBean.getInvoiceStatus()) {
            case 0: // 0=申请开具发票, 1=发票已申请, 2=逾期不可申请
                baseViewHolder.setText(R.id.tv_apply_invoice, "申请开具发票").addOnClickListener(R.id.tv_apply_invoice)
                        .setTextColor(R.id.tv_apply_invoice, Color.parseColor("#333333")).setImageDrawable(R.id.iv_apply_invoice, null);
                break;
            case 1:
                baseViewHolder.setText(R.id.tv_apply_invoice, "发票已申请").addOnClickListener(R.id.tv_apply_invoice)
                        .setTextColor(R.id.tv_apply_invoice, Color.parseColor("#333333")).setImageDrawable(R.id.iv_apply_invoice, null);
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_apply_invoice, "逾期不可申请发票")
                        .setTextColor(R.id.tv_apply_invoice, Color.parseColor("#c5c5c5"))
                        .setImageResource(R.id.iv_apply_invoice, R.mipmap._youxiaojiantouhui);
                break;
        }
    }
}
