/*
 * Binds stock recommendation items for a BaseQuickAdapter list. Each recommendId gets one
 * StockRateView, created on first bind and kept in rateViewMap, whose view is placed in the row's
 * content frame; the row then shows either buy, stop and target prices or a reason text. rateViews
 * holds every created StockRateView so stopPolling can stop the quote polling each one runs.
 */
package cn.quavivio.model.product.recommend;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.StockRecommendBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendStockAdapter extends BaseQuickAdapter<StockRecommendBean.DataBean.RecommendsBean, BaseViewHolder> {

    /**
     * Every StockRateView created, in creation order; read only by stopPolling.
     */
    private List<StockRateView> rateViews = new ArrayList<>();
    /**
     * Keyed by recommendId so rebinding a recycled row reuses the same rate view and its polling
     * instead of creating another.
     */
    private Map<Integer, StockRateView> rateViewMap = new HashMap<>();

    /**
     * These hold the views of the row bound most recently; each bind overwrites them.
     */
    private FrameLayout contentContainer;
    private View stockIntroView;

    public RecommendStockAdapter(List<StockRecommendBean.DataBean.RecommendsBean> data) {
        super(R.layout.recommend_stock_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockRecommendBean.DataBean.RecommendsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final StockRecommendBean.DataBean.RecommendsBean item) {

        helper.addOnClickListener(R.id.il_stock_detail);
        LinearLayout suggestLayout = helper.getView(R.id.ll_suggest_duan);
        TextView reasonView = helper.getView(R.id.tv_recom_reason_am);
        stockIntroView = helper.getView(R.id.ll_stock_intro);

        contentContainer = helper.getView(R.id.item_content);
        // A recycled row may still hold the rate view of the item it showed before.
        contentContainer.removeAllViews();
        if (rateViewMap.get(item.getRecommendId()) == null) {

            StockRateView rateView = StockRateView.create(mContext);


            if (!rateViews.contains(rateView)) {
                rateViews.add(rateView);
            }


            View v = rateView.bind(item, helper.getLayoutPosition());

            rateViewMap.put(item.getRecommendId(), rateView);

            contentContainer.addView(v);
        } else {

            View v = rateViewMap.get(item.getRecommendId()).bind(item, helper.getLayoutPosition());
            contentContainer.addView(v);
        }

        // An empty buy price shows the reason text, falling back to "没有理由" when the title is null;
        // a null buy price is not equal to "" and takes the price branch.
        if (TextUtils.equals("", item.getBuyPrice())) {
            suggestLayout.setVisibility(View.GONE);
            reasonView.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_recom_reason_am, item.getTitle() == null ? "没有理由" : item.getTitle());
        } else {
            suggestLayout.setVisibility(View.VISIBLE);
            reasonView.setVisibility(View.GONE);
            helper.setText(R.id.tv_buy_price_duan, item.getBuyPrice())
                    .setText(R.id.tv_stop_price_duan, item.getStopPrice())
                    .setText(R.id.tv_space_duan, item.getSpace() == null ? "无返回" : item.getSpace())
                    .setText(R.id.tv_target_price_duan, item.getTargetPrice());
        }
        helper.setText(R.id.tv_stock_name_am, item.getStockName())
                .setText(R.id.tv_news_time, DateUtils.formatDateTime(item.getReleasedAt()))
                .setText(R.id.tv_stock_content_am, item.getStockCode() + "")
                .setText(R.id.tv_news_content_am, Html.fromHtml(item.getContent()));

        // Only layout position 1 gets the jian_gu_bg background; every other position gets
        // item_recommend_bg.
        if (helper.getLayoutPosition() != 1) {
            stockIntroView.setBackgroundResource(R.drawable.item_recommend_bg);
        } else {
            stockIntroView.setBackgroundResource(R.mipmap.jian_gu_bg);
        }
    }


    public void stopPolling() {
        if (rateViews.size() > 0) {
            for (int i = 0; i < rateViews.size(); i++) {
                rateViews.get(i).stopPolling();
            }
        }
    }
}
