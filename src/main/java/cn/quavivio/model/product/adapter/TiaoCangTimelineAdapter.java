/*
 * Binds TpBean trade rows like a plain trade list, with an added date group header. The header is
 * shown on the first row and on any row whose formatted date differs from the row before it.
 * Grouping compares only adjacent rows, so trades sharing a date get a single header only if they
 * sit next to each other in the list.
 */
package cn.quavivio.model.product.adapter;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.TiaoCangBean.DataBean.TpBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class TiaoCangTimelineAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (TpBean) o);
    }

    public TiaoCangTimelineAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem(final BaseViewHolder holder, TpBean shareSpaceTime) {
        //分组UI
        int position = holder.getAdapterPosition();
        if (position == 0) {
            holder.setVisible(R.id.item_all_share_space_group, true);
            holder.setText(R.id.item_all_share_space_group_time, DateUtils.formatDate(shareSpaceTime.getOperatedAt()));
        } else {
            //时间判断
            String previousTime = DateUtils.formatDate(((TpBean) mData.get(position - 1)).getOperatedAt());
            String time = DateUtils.formatDate((shareSpaceTime.getOperatedAt()));
            if (!TextUtils.equals(previousTime, time)) {
                holder.setVisible(R.id.item_all_share_space_group, true);
                holder.setText(R.id.item_all_share_space_group_time, DateUtils.formatDate(shareSpaceTime.getOperatedAt()));
            } else {
                // The header is hidden explicitly because a recycled holder may still show one
                // from an earlier row.
                holder.setVisible(R.id.item_all_share_space_group, false);
            }
        }

        //设置标题
        if (TextUtils.equals("B", shareSpaceTime.getBsFlag())) {
            //买入
            holder.setBackgroundColor(R.id.ll_buy_color, ContextCompat.getColor(mContext, R.color.red_c8));
            holder.setTextColor(R.id.tv_tiao_cang_stock, ContextCompat.getColor(mContext, R.color.red_c8));
            holder.setText(R.id.tv_buy_mode, "买");
            holder.setText(R.id.share_position, "买入");
        } else {
            //卖出
            holder.setBackgroundColor(R.id.ll_buy_color, ContextCompat.getColor(mContext, R.color.bule_4b));
            holder.setTextColor(R.id.tv_tiao_cang_stock, ContextCompat.getColor(mContext, R.color.bule_4b));
            holder.setText(R.id.tv_buy_mode, "卖");
            holder.setText(R.id.share_position, "卖出");
        }
        holder.setText(R.id.tv_tiao_cang_time, DateUtils.formatDateTimeShort(shareSpaceTime.getOperatedAt()));

        // Prices are always printed with two decimals, so 8.1 becomes "8.10".
        DecimalFormat fnum = new DecimalFormat("0.00");
        String p = fnum.format(shareSpaceTime.getOperationPrice());
        String price = p + "";
        holder.setText(R.id.tv_transaction_price, price);
        // The volume is printed exactly as the bean gives it, followed by "股".
        holder.setText(R.id.tv_share_position_after, shareSpaceTime.getVolumn() + "股");
        holder.setText(R.id.tv_tiao_cang_stock, shareSpaceTime.getStockName() + " " + shareSpaceTime.getStockCode());
        TextView stockTextView = holder.getView(R.id.tv_tiao_cang_stock);
        //下划线
        stockTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        stockTextView.getPaint().setAntiAlias(true);

    }
}
