/*
 * Binds TpBean trade rows. A "B" flag styles the row in red with buy labels, and any other flag
 * styles it in blue with sell labels. The row then shows a short time, the price at two decimals,
 * the volume with a "股" suffix and an underlined stock name and code. convert casts each list
 * element to TpBean.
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

public class TiaoCangAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (TpBean) o);
    }

    public TiaoCangAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem(final BaseViewHolder holder, TpBean shareSpaceTime) {
       //设置标题
        if (TextUtils.equals("B", shareSpaceTime.getBsFlag())) {
            //买入
            holder.setBackgroundColor(R.id.ll_buy_color, ContextCompat.getColor(mContext, R.color.red_c8));
            // The text color is set before the text itself. The color persists on the view, so
            // setting the text afterwards keeps it.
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

        // An operation price of 8.1 is shown as "8.10".
        DecimalFormat fnum  =   new  DecimalFormat("0.00");
        String p = fnum.format(shareSpaceTime.getOperationPrice());

        String price = p+"";
        holder.setText(R.id.tv_transaction_price, price);
        holder.setText(R.id.tv_share_position_after, shareSpaceTime.getVolumn()+"股");
        holder.setText(R.id.tv_tiao_cang_stock, shareSpaceTime.getStockName()+" "+shareSpaceTime.getStockCode());
        TextView stockTextView = holder.getView(R.id.tv_tiao_cang_stock);
        //下划线
        stockTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        //抗锯齿
        stockTextView.getPaint().setAntiAlias(true);

    }
}
