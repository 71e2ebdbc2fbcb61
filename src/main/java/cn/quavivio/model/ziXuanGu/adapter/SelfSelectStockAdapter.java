/*
 * Binds one watchlist row: name, code, last price, and a change-rate badge whose background and
 * sign come from the rate string.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import android.text.TextUtils;

import cn.quavivio.R;
import cn.quavivio.bean.stock.SelfSelectStockBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：自选股主页面列表
 */

public class SelfSelectStockAdapter extends BaseQuickAdapter<SelfSelectStockBean, BaseViewHolder> {

    public SelfSelectStockAdapter(int layoutResId, List<SelfSelectStockBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfSelectStockBean item) {
        bindItem(helper, item);
    }

    /**
     * The badge is chosen from the text alone. A leading "-" picks the fall background, exactly
     * "0.00" the neutral one, and anything else the rise background with a "+" added. For example,
     * "1.25" shows "+1.25%" and "-0.40" shows "-0.40%", while "0.0" does not match "0.00" and gets
     * the rise style.
     */
    protected void bindItem(BaseViewHolder viewHolder, SelfSelectStockBean stock) {
        viewHolder.setText(R.id.tv_self_select_stock_name, stock.getStockName());//股票名称
        viewHolder.setText(R.id.tv_self_select_stock_code, stock.getStockCode());//股票代码
        viewHolder.setText(R.id.tv_self_select_stock_px, stock.getStockLastPx());//股票现价
        if (stock.getStockPxChangeRate().startsWith("-")) {//股票涨跌幅
            viewHolder.setBackgroundRes(R.id.tv_item_self_select_stock_px_rate, R.mipmap._diefukuang);
            viewHolder.setText(R.id.tv_item_self_select_stock_px_rate, stock.getStockPxChangeRate() + "%");
        } else if (TextUtils.equals(stock.getStockPxChangeRate(), "0.00")) {
            viewHolder.setBackgroundRes(R.id.tv_item_self_select_stock_px_rate, R.drawable.zhang_die_fu_bg);
            viewHolder.setText(R.id.tv_item_self_select_stock_px_rate, stock.getStockPxChangeRate() + "%");
        } else {
            viewHolder.setBackgroundRes(R.id.tv_item_self_select_stock_px_rate, R.mipmap._zhangfukuang);
            viewHolder.setText(R.id.tv_item_self_select_stock_px_rate, "+" + stock.getStockPxChangeRate() + "%");
        }
    }
}
