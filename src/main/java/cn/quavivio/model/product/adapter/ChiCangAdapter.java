/*
 * Binds PositionsBean rows showing cost and previous close at two decimals, an underlined stock
 * name and code, the share volume cut to its integer part, and the profit colored by its sign.
 * convert casts each list element to PositionsBean.
 */
package cn.quavivio.model.product.adapter;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.ChiCangBean.DataBean.PositionsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class ChiCangAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (PositionsBean) o);
    }

    public ChiCangAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder holder, PositionsBean item) {
        String cost = item.getCost() + "";
        if (!TextUtils.isEmpty(cost)) {
            // The "0.00" pattern always prints two decimals, so 12.5 becomes "12.50".
            DecimalFormat fnum  =   new  DecimalFormat("0.00");
            String price = fnum.format(item.getCost());

            holder.setText(R.id.tv_chi_cang_cost_price, price + "");
            String yestody = fnum.format(item.getClose());
            holder.setText(R.id.tv_chi_cang_yesterday_price, yestody + "");
            holder.setText(R.id.tv_chi_cang_stock, item.getStockName() + " " + item.getStockCode());
            TextView stockTextView = holder.getView(R.id.tv_chi_cang_stock);
            //下划线
            stockTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            //抗锯齿
            stockTextView.getPaint().setAntiAlias(true);
            String volumn = item.getVolumn();
            // A volume of "1200.00" is shown as "1200", and a null or empty volume is shown as
            // "0".
            if (TextUtils.isEmpty(volumn)) {
                volumn = "0";
            } else {
                if (volumn.contains(".")) {
                    volumn = volumn.substring(0, volumn.indexOf("."));
                }
            }
            holder.setText(R.id.tv_chi_cang_share_position, volumn);
            holder.setText(R.id.tv_chi_cang_profit, item.getProfit());

            // Only a profit string starting with "-" turns green. Anything else, including "0", is
            // shown in red.
            if (item.getProfit().startsWith("-")) {
                holder.setTextColor(R.id.tv_chi_cang_profit, ContextCompat.getColor(mContext, R.color.green));
            } else {
                holder.setTextColor(R.id.tv_chi_cang_profit, ContextCompat.getColor(mContext, R.color.red_c8));
            }
        }
    }
}
