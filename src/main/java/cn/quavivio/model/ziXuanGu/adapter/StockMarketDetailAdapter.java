/*
 * Binds the rows of one ranking's detail list, with the list name on each item deciding what the
 * range column shows.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockMarketDetailsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 个股详情的Adapter
 */
public class StockMarketDetailAdapter extends BaseQuickAdapter<StockMarketDetailsBean, BaseViewHolder> {

    public StockMarketDetailAdapter(@Nullable List<StockMarketDetailsBean> data) {
        // This is the same layout that StockMarketAdapter uses for type 2 rows, so the view ids
        // match.
        super(R.layout.item_stock_market_second_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockMarketDetailsBean item) {
        convertDetail(helper, item);
    }

    protected void convertDetail(BaseViewHolder helper, StockMarketDetailsBean item) {
        // Name, code and price are bound for every list name.
        helper.setText(R.id.tv_stock_market_stock_name, item.getStockName())
                .setText(R.id.tv_stock_market_stock_code, item.getStockCode())
                .setText(R.id.tv_stock_market_stock_price, item.getStockPrice());

        // 涨幅 and 跌幅 rows apply the sign rule: -1.10 gives green -1.10%, 0.00 gives grey 0.00%, and
        // 2.05 gives red +2.05%. stockRange must be non-null here.
        if (TextUtils.equals(item.getListName(), "涨幅") || TextUtils.equals(item.getListName(), "跌幅")) {
            if (item.getStockRange().startsWith("-")) {
                helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.green));
                helper.setText(R.id.tv_stock_market_stock_range, item.getStockRange() + "%");
            } else if (TextUtils.equals(item.getStockRange(),"0.00")) {
                helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
                helper.setText(R.id.tv_stock_market_stock_range, item.getStockRange() + "%");
            } else {
                helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.red_c8));
                helper.setText(R.id.tv_stock_market_stock_range, "+" + item.getStockRange() + "%");
            }
        } else if (TextUtils.equals(item.getListName(), "换手率")) {
            // 换手率 rows show turnover and 振幅 rows show amplitude, both grey and unsigned. Any other
            // list name leaves the range view as a recycled row last set it.
            helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
            helper.setText(R.id.tv_stock_market_stock_range, item.getTurnoverRatio() + "%");
        } else if (TextUtils.equals(item.getListName(), "振幅")){
            helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
            helper.setText(R.id.tv_stock_market_stock_range, item.getAmplitude() + "%");
        }
    }
}
