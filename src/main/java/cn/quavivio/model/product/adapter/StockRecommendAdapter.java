/*
 * Binds RecommendsBean rows. A row shows either a buy, stop, space and target price block or a
 * reason text, depending on the buy price. It then fills the name, release time, code and HTML
 * content, and shows a video link or a detail link depending on which video URLs exist. The second
 * row gets its own background.
 */
package cn.quavivio.model.product.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.StockRecommendBean.DataBean.RecommendsBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StockRecommendAdapter extends BaseQuickAdapter {

    /**
     * Holds only the intro view of the row bound most recently.
     */
    private View stockIntroView;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (RecommendsBean) o);
    }

    public StockRecommendAdapter( List data) {
        super(R.layout.classroom_buy_item, data);
    }


    protected void bindItem(final BaseViewHolder holder, RecommendsBean item) {

        LinearLayout duanSuggestView  =holder.getView(R.id.ll_suggest_duan);
        TextView amTextView = holder.getView(R.id.tv_recom_reason_am);
        RelativeLayout videoLayout  =holder.getView(R.id.ll_goto_vedio);
        LinearLayout detailLayout  =holder.getView(R.id.ll_goto_detail);
        stockIntroView = holder.getView(R.id.ll_stock_intro);
        // Only an exact empty string selects the reason text. TextUtils.equals("", null) is false,
        // so a null buy price goes to the price branch.
        if (TextUtils.equals("",item.getBuyPrice())){
            duanSuggestView.setVisibility(View.GONE);
            //展示上午提示
            amTextView.setVisibility(View.VISIBLE);
            String tempStr = "";
            // A null title falls back to the placeholder reason "没有理由".
            if (item.getTitle() == null) {
                tempStr = "没有理由";
            } else {
                tempStr = item.getTitle();
            }
            holder.setText(R.id.tv_recom_reason_am, tempStr);
        }else{
            duanSuggestView.setVisibility(View.VISIBLE);
            //隐藏上午提示
            amTextView.setVisibility(View.GONE);
            holder.setText(R.id.tv_buy_price_duan,item.getBuyPrice()).setText(R.id.tv_stop_price_duan,item.getStopPrice()).
                    setText(R.id.tv_space_duan,item.getSpace()).setText(R.id.tv_target_price_duan,item.getTargetPrice());

        }

        // The content is parsed as HTML so its markup renders as styled text, and the stock code
        // is concatenated with "" to turn it into text.
        holder.setText(R.id.tv_stock_name_am, item.getStockName()).setText(R.id.tv_news_time,DateUtils.formatDateTime(item.getReleasedAt())).
                setText(R.id.tv_stock_content_am,(item.getStockCode()+"")).setText(R.id.tv_news_content_am, Html.fromHtml(item.getContent()));

        // The detail link shows only when all three video URLs are null or empty. Any single URL
        // is enough to show the video entry instead.
        if (TextUtils.isEmpty(item.getHlsHdUrl())&&TextUtils.isEmpty(item.getMp4SdUrl())&&TextUtils.isEmpty(item.getHlsMobileUrl())){
            videoLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        }else{
            videoLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }


        // Both branches set a background, so a reused holder cannot carry the special background
        // into another position.
        if (holder.getLayoutPosition() == 1) {
            //第二条
            stockIntroView.setBackgroundResource(R.mipmap.jian_gu_bg);
        } else {
            //其他
            stockIntroView.setBackgroundResource(R.drawable.item_recommend_bg);
        }
    }
}
