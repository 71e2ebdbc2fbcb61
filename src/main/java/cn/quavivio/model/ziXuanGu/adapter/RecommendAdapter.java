/*
 * Binds each recommended stock to a footer row showing its name and either a shortened
 * recommendation reason or a follower count.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import android.text.TextUtils;

import cn.quavivio.R;
import cn.quavivio.bean.stock.SelfStockRecommendBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<SelfStockRecommendBean.DataBean.RecommendsBean, BaseViewHolder> {

    public RecommendAdapter(List<SelfStockRecommendBean.DataBean.RecommendsBean> data) {
        super(R.layout.item_self_stock_foot_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfStockRecommendBean.DataBean.RecommendsBean item) {
        convertRecommend(helper,item);
    }

    protected void convertRecommend(BaseViewHolder helper, SelfStockRecommendBean.DataBean.RecommendsBean item) {
        helper.setText(R.id.tv_self_stock_footer_stock_name,item.getStockName());

        // 推荐理由最多显示8个字，没有理由时显示关注人数
        if (!TextUtils.isEmpty(item.getRecommendReason())) {
            String reason = item.getRecommendReason();
            // Cuts at 8 UTF-16 chars: a 10-char reason keeps its first 8, while a reason of 8 or
            // fewer is shown whole.
            String subReason = reason.length()>8 ? reason.substring(0,8) : reason;
            helper.setText(R.id.tv_self_stock_footer_attention, subReason);
        } else {
            // e.g. 12 followers show as 12位牛人关注.
            helper.setText(R.id.tv_self_stock_footer_attention, item.getFollowers() + "位牛人关注");
        }
    }
}
