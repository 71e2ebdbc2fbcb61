/*
 * Binds ChiCangItemBean rows grouped by block. The group header, showing the block name and a
 * two-decimal percentage, appears only where a row's block differs from the block of the row
 * before it. Every row also shows the position, a color swatch and an underlined stock name and
 * code.
 */
package cn.quavivio.model.product.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.ChiCangItemBean;
import cn.quavivio.util.PercentUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class ChiCangDetailAdapter extends BaseQuickAdapter {
    /**
     * currentBlock holds the previous row's block name and is recomputed on every bind, so it
     * carries no state from one bind to the next.
     */
    String currentBlock;
    List<ChiCangItemBean> blocks;
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (ChiCangItemBean) o);
    }

    public ChiCangDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        // blocks is the same list the adapter displays, so indexing it with adapter position minus
        // one reads the row above.
        this.blocks = data;
    }

    protected void bindItem(final BaseViewHolder holder, ChiCangItemBean items) {

        // With blocks A, A, B, rows 0 and 2 show a header and row 1 hides its header. Row 0 has no
        // row above, so currentBlock is cleared and its header always shows.
        int position = holder.getAdapterPosition();
        if (position!=0) {
            ChiCangItemBean item = blocks.get(position-1);
            currentBlock = item.getBlock();
        }

        if (position==0){
            currentBlock=null;
        }

        // An empty or null block name on the previous row never hides the header.
        if (!TextUtils.isEmpty(currentBlock)&& TextUtils.equals(currentBlock,items.getBlock())){
            holder.setVisible(R.id.ll_details_share_space_group,false);
        }else{
            holder.setVisible(R.id.ll_details_share_space_group, true);
            holder.setText(R.id.tv_block_name,items.getBlock());
            DecimalFormat fnum  =   new  DecimalFormat("0.00");
            // The block position string is parsed by PercentUtils, formatted to two decimals and
            // then suffixed with "%".
            String p = fnum.format(PercentUtils.parsePercent(items.getBlockPosition()));

            holder.setText(R.id.tv_block_position,p+"%");
        }

        holder.setText(R.id.tv_stock_position, items.getPosition());
        holder.setBackgroundColor(R.id.tv_head_color,items.getColor());
        holder.setText(R.id.tv_share_space_stock, items.getStock()+" "+items.getCode());
        TextView stockTextView  =holder.getView(R.id.tv_share_space_stock);
        //下划线
        stockTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        //抗锯齿
        stockTextView.getPaint().setAntiAlias(true);

    }
}
