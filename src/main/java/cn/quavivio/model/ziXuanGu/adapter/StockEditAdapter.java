/*
 * Binds each entry of the editable watch list to a draggable row showing the stock name and code,
 * with a checkbox icon that reflects isSelect. Taps on the checkbox and on the bian_ji_zhi_ding
 * view go to the adapter's child-click listener, so the screen that owns this adapter decides what
 * they do.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockEditBean;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 编辑自选的Adapter
 */
public class StockEditAdapter extends BaseItemDraggableAdapter<StockEditBean, BaseViewHolder> {

    public StockEditAdapter(List list) {
        super(R.layout.item_stock_bian_ji, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockEditBean item) {
        convertStockEdit(helper, item);
    }

    protected void convertStockEdit(BaseViewHolder helper, StockEditBean item) {
        helper.setText(R.id.tv_bian_ji_stock_name, item.getStockName())
                .setText(R.id.tv_bian_ji_stock_code, item.getStockCode());

        helper.setImageResource(R.id.iv_bian_ji_select,R.mipmap._weixuankuang);
        // The icon is set on every bind because rows are recycled and could otherwise show an
        // earlier item's state.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_bian_ji_select, R.mipmap._gouxuankuang);
        } else {
            helper.setImageResource(R.id.iv_bian_ji_select, R.mipmap._weixuankuang);
        }

        helper.addOnClickListener(R.id.iv_bian_ji_select);
        helper.addOnClickListener(R.id.bian_ji_zhi_ding);
    }

}
