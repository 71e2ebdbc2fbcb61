/*
 * Renders the market screen's mixed list of rank headers, sector grid cells and stock rows,
 * choosing the layout and the binding from the item type. Type 0 items are list headers whose
 * colour, arrow and expansion follow the list name, and a click on one opens
 * StockMarketDetailsActivity. Type 1 items are sector cells. Type 2 items are stock rows built
 * from four ranking beans, and each row opens StockChartActivity when clicked. Rise and fall
 * figures share one rule: a leading minus gives green, exactly 0.00 gives grey, and anything else
 * gets red and a plus sign.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockMarketAmplitudeBean;
import cn.quavivio.bean.stock.StockMarketBlockBean;
import cn.quavivio.bean.stock.StockMarketListBean;
import cn.quavivio.bean.stock.StockMarketSortFallBean;
import cn.quavivio.bean.stock.StockMarketSortRiseBean;
import cn.quavivio.bean.stock.StockMarketTurnoverRatioBean;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.ziXuanGu.activity.StockMarketDetailsActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 股票行情列表的Adapter
 */
public class StockMarketAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Each item's getItemType must return 0, 1 or 2 to pick one of these layouts and the matching
     * branch of convertMarketItem.
     */
    public StockMarketAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_stock_market_first);
        addItemType(1, R.layout.item_stock_market_second_grid);
        addItemType(2, R.layout.item_stock_market_second_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list is raw, so every item must implement MultiItemEntity for this cast.
        convertMarketItem(helper, (MultiItemEntity) item);
    }

    protected void convertMarketItem(BaseViewHolder helper, MultiItemEntity item) {
        // Dispatch uses the holder's view type, which is the item type that chose its layout.
        switch (helper.getItemViewType()) {
            case 0:
                // Cast without a type check: every type 0 item must be a StockMarketListBean.
                StockMarketListBean listBean = (StockMarketListBean) item;
                helper.setText(R.id.stock_market_list_name, listBean.getListName())
                        .setText(R.id.stock_market_list_style, listBean.getListTypeName());

                // The 热门行业 header never expands and shows the top label instead of the arrow.
                // Every other header shows the arrow and reveals ll_stock_market_list_down only
                // while isExpanded is true.
                if (TextUtils.equals(listBean.getListName(), "热门行业")) {
                    helper.setVisible(R.id.ll_stock_market_list_down, false);
                    helper.setVisible(R.id.stock_market_tv_top, true);
                    helper.setVisible(R.id.jian_tou_you, false);
                } else {
                    helper.setVisible(R.id.jian_tou_you, true);
                    helper.setVisible(R.id.stock_market_tv_top, false);
                    if (listBean.isExpanded()) {
                        helper.setVisible(R.id.ll_stock_market_list_down, true);
                    } else {
                        helper.setVisible(R.id.ll_stock_market_list_down, false);
                    }
                }
                // Only the 跌幅榜 header is green. All others, 热门行业 included, are red, matching the
                // colours used below for negative and positive ranges.
                if (TextUtils.equals(listBean.getListName(), "跌幅榜")) {
                    helper.setTextColor(R.id.stock_market_list_name, ContextCompat.getColor(mContext, R.color.green));
                    helper.setBackgroundColor(R.id.stock_market_list_color, ContextCompat.getColor(mContext, R.color.green));
                } else {
                    helper.setTextColor(R.id.stock_market_list_name, ContextCompat.getColor(mContext, R.color.red_c8));
                    helper.setBackgroundColor(R.id.stock_market_list_color, ContextCompat.getColor(mContext, R.color.red_c8));
                }

                // The position is used only for this debug log.
                int pos = helper.getAdapterPosition();
                Log.d(TAG, "Level 0 item pos: " + pos);
                // Set on every bind, so a recycled holder never keeps the listener of an earlier
                // item. Clicks on 热门行业 do nothing.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.equals(listBean.getListName(), "热门行业")) {
                            StockMarketDetailsActivity.start(mContext, listBean.getListName());
                        }
                    }
                });
                break;
            case 1:
                // A type 1 item of another class binds nothing, and the cell keeps whatever a
                // previous item showed.
                if (item instanceof StockMarketBlockBean) {
                    StockMarketBlockBean blockBean = (StockMarketBlockBean) item;
                    // The plain stock range set here is replaced below with signed, coloured text.
                    helper.setText(R.id.tv_stock_market_name_grid, blockBean.getBlockName())
                            .setText(R.id.tv_stock_market_stock_name_grid, blockBean.getStockName())
                            .setText(R.id.tv_stock_market_stock_range_grid, blockBean.getStockRange())
                            .setText(R.id.tv_stock_market_stock_price_grid, blockBean.getStockPrice());

                    // The range strings must be non-null. -0.40 stays -0.40% in green, 0.00
                    // becomes 0.00% in grey, and 1.25 becomes +1.25% in red. Only the exact string
                    // 0.00 counts as flat, so 0 or 0.0 would show as +0% or +0.0% in red.
                    if (blockBean.getBlockRange().startsWith("-")) {
                        helper.setTextColor(R.id.tv_stock_market_range_grid, ContextCompat.getColor(mContext, R.color.green));
                        helper.setText(R.id.tv_stock_market_range_grid, blockBean.getBlockRange() + "%");
                    } else if (TextUtils.equals(blockBean.getBlockRange(), "0.00")) {
                        helper.setTextColor(R.id.tv_stock_market_range_grid, ContextCompat.getColor(mContext, R.color.gary_85));
                        helper.setText(R.id.tv_stock_market_range_grid, blockBean.getBlockRange() + "%");
                    } else {
                        helper.setTextColor(R.id.tv_stock_market_range_grid, ContextCompat.getColor(mContext, R.color.red_c8));
                        helper.setText(R.id.tv_stock_market_range_grid, "+" + blockBean.getBlockRange() + "%");
                    }

                    // The same rule applies to the leading stock's own range.
                    if (blockBean.getStockRange().startsWith("-")) {
                        helper.setTextColor(R.id.tv_stock_market_stock_range_grid, ContextCompat.getColor(mContext, R.color.green));
                        helper.setText(R.id.tv_stock_market_stock_range_grid, blockBean.getStockRange() + "%");
                    } else if (TextUtils.equals(blockBean.getStockRange(),"0.00")) {
                        helper.setTextColor(R.id.tv_stock_market_stock_range_grid, ContextCompat.getColor(mContext, R.color.gary_85));
                        helper.setText(R.id.tv_stock_market_stock_range_grid, blockBean.getStockRange() + "%");
                    } else {
                        helper.setTextColor(R.id.tv_stock_market_stock_range_grid, ContextCompat.getColor(mContext, R.color.red_c8));
                        helper.setText(R.id.tv_stock_market_stock_range_grid, "+" + blockBean.getStockRange() + "%");
                    }
                }
                break;
            case 2:
                // Four bean classes share the list layout. Rise and fall rows use the sign rule,
                // while turnover and amplitude rows show their figure in grey without a sign.
                if (item instanceof StockMarketSortRiseBean) {
                    StockMarketSortRiseBean riseBean = (StockMarketSortRiseBean) item;
                    helper.setText(R.id.tv_stock_market_stock_name, riseBean.getStockName())
                            .setText(R.id.tv_stock_market_stock_code, riseBean.getStockCode())
                            .setText(R.id.tv_stock_market_stock_price, riseBean.getStockPrice());

                    // The colour comes from the value, not the list, so a rise bean with a
                    // negative range still shows green.
                    if (riseBean.getStockRange().startsWith("-")) {
                        helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.green));
                        helper.setText(R.id.tv_stock_market_stock_range, riseBean.getStockRange() + "%");
                    } else if (TextUtils.equals(riseBean.getStockRange(),"0.00")) {
                        helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
                        helper.setText(R.id.tv_stock_market_stock_range, riseBean.getStockRange() + "%");
                    } else {
                        helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.red_c8));
                        helper.setText(R.id.tv_stock_market_stock_range, "+" + riseBean.getStockRange() + "%");
                    }

                    // Opens the chart screen for this row's name and code. The listener is
                    // replaced on every bind.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StockChartActivity.start(mContext, riseBean.getStockName(), riseBean.getStockCode());
                        }
                    });


                } else if (item instanceof StockMarketSortFallBean) {
                    StockMarketSortFallBean fallBean = (StockMarketSortFallBean) item;
                    helper.setText(R.id.tv_stock_market_stock_name, fallBean.getStockName())
                            .setText(R.id.tv_stock_market_stock_code, fallBean.getStockCode())
                            .setText(R.id.tv_stock_market_stock_price, fallBean.getStockPrice());

                    // Fall rows use the same rule, so a value without a minus still shows red with
                    // a plus sign.
                    if (fallBean.getStockRange().startsWith("-")) {
                        helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.green));
                        helper.setText(R.id.tv_stock_market_stock_range, fallBean.getStockRange() + "%");
                    } else  if (TextUtils.equals(fallBean.getStockRange(),"0.00")) {
                        helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
                        helper.setText(R.id.tv_stock_market_stock_range, fallBean.getStockRange() + "%");
                    } else {
                        helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.red_c8));
                        helper.setText(R.id.tv_stock_market_stock_range, "+" + fallBean.getStockRange() + "%");
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StockChartActivity.start(mContext, fallBean.getStockName(), fallBean.getStockCode());
                        }
                    });

                } else if (item instanceof StockMarketTurnoverRatioBean) {
                    StockMarketTurnoverRatioBean turnoverBean = (StockMarketTurnoverRatioBean) item;
                    helper.setText(R.id.tv_stock_market_stock_name, turnoverBean.getStockName())
                            .setText(R.id.tv_stock_market_stock_code, turnoverBean.getStockCode())
                            .setText(R.id.tv_stock_market_stock_price, turnoverBean.getStockPrice());

                    // Turnover is shown as a plain percentage; e.g. 3.2 gives 3.2% in grey.
                    helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
                    helper.setText(R.id.tv_stock_market_stock_range, turnoverBean.getTurnoverRatio() + "%");

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StockChartActivity.start(mContext, turnoverBean.getStockName(), turnoverBean.getStockCode());
                        }
                    });

                } else if (item instanceof StockMarketAmplitudeBean) {
                    StockMarketAmplitudeBean amplitudeBean = (StockMarketAmplitudeBean) item;
                    helper.setText(R.id.tv_stock_market_stock_name, amplitudeBean.getStockName())
                            .setText(R.id.tv_stock_market_stock_code, amplitudeBean.getStockCode())
                            .setText(R.id.tv_stock_market_stock_price, amplitudeBean.getStockPrice());

                    // Amplitude uses the turnover format: grey, with no sign.
                    helper.setTextColor(R.id.tv_stock_market_stock_range, ContextCompat.getColor(mContext, R.color.gary_85));
                    helper.setText(R.id.tv_stock_market_stock_range, amplitudeBean.getAmplitude() + "%");

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StockChartActivity.start(mContext, amplitudeBean.getStockName(), amplitudeBean.getStockCode());
                        }
                    });

                }
                break;

            default:
                break;
        }
    }
}
