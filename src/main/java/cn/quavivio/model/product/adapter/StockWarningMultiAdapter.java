/*
 * Builds a two-level warning list. View type 0 is a stock header with name, code, last price,
 * change and range, and type 1 is a warning condition row. The constructor maps each type to a
 * layout, and bindItem switches on the holder's view type and casts the item to match. Header
 * prices are signed and colored by the sign of the range: positive gets "+" and red, zero gets "+"
 * and black, negative stays as given in green.
 */
package cn.quavivio.model.product.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.quavivio.R;
import cn.quavivio.bean.product.StockWarningFirstItem;
import cn.quavivio.bean.product.StockWarningSecondItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 股票预警二级Adapter
 */

public class StockWarningMultiAdapter extends BaseMultiItemQuickAdapter {

    public StockWarningMultiAdapter(List data) {
        super(data);
        // These type values must match what each MultiItemEntity reports as its item type: 0 uses
        // the top layout and 1 the center layout.
        addItemType(0, R.layout.layout_stock_warning_item_top);
        addItemType(1,R.layout.layout_stock_warning_item_center);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(MultiItemEntity)item);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item){
        switch(helper.getItemViewType()){
            case 0:
                // Type 0 is cast without a check, so every type-0 item must be a
                // StockWarningFirstItem.
                StockWarningFirstItem firstItem = (StockWarningFirstItem)item;
                helper.setText(R.id.tv_stock_name,firstItem.getStockName())
                        .setText(R.id.tv_stock_code,firstItem.getStockCode());
                // A range that does not parse as a number shows the three price fields as given,
                // unsigned and in black.
                try{
                    // Range "1.25" shows "+1.25%" in red. Range "0" shows "+0%" in black, with a
                    // "+" on the change too. Range "-0.8" shows "-0.8%" in green, because the
                    // minus comes from the string itself.
                    if (Double.parseDouble(firstItem.getStockRange())>0){
                        helper.setText(R.id.tv_stock_last_px,firstItem.getStockLastPx())
                                .setText(R.id.tv_stock_px_change,"+"+firstItem.getStockPxChange())
                                .setText(R.id.tv_stock_range,"+"+firstItem.getStockRange()+"%");
                        helper.setTextColor(R.id.tv_stock_last_px,ContextCompat.getColor(mContext, R.color.red_ff))
                                .setTextColor(R.id.tv_stock_px_change,ContextCompat.getColor(mContext, R.color.red_ff))
                                .setTextColor(R.id.tv_stock_range,ContextCompat.getColor(mContext, R.color.red_ff));

                    }else if(Double.parseDouble(firstItem.getStockRange())==0f){
                        helper.setText(R.id.tv_stock_last_px,firstItem.getStockLastPx())
                                .setText(R.id.tv_stock_px_change,"+"+firstItem.getStockPxChange())
                                .setText(R.id.tv_stock_range,"+"+firstItem.getStockRange()+"%");
                        helper.setTextColor(R.id.tv_stock_last_px,ContextCompat.getColor(mContext, R.color.black))
                                .setTextColor(R.id.tv_stock_px_change,ContextCompat.getColor(mContext, R.color.black))
                                .setTextColor(R.id.tv_stock_range,ContextCompat.getColor(mContext, R.color.black));
                    }else{ //小于0
                        helper.setText(R.id.tv_stock_last_px,firstItem.getStockLastPx())
                                .setText(R.id.tv_stock_px_change,firstItem.getStockPxChange())
                                .setText(R.id.tv_stock_range,firstItem.getStockRange()+"%");
                        helper.setTextColor(R.id.tv_stock_last_px,ContextCompat.getColor(mContext, R.color.green))
                                .setTextColor(R.id.tv_stock_px_change,ContextCompat.getColor(mContext, R.color.green))
                                .setTextColor(R.id.tv_stock_range,ContextCompat.getColor(mContext, R.color.green));
                    }
                }catch (Exception e){
                    helper.setText(R.id.tv_stock_last_px,firstItem.getStockLastPx())
                            .setText(R.id.tv_stock_px_change,firstItem.getStockPxChange())
                            .setText(R.id.tv_stock_range,firstItem.getStockRange());
                    helper.setTextColor(R.id.tv_stock_last_px,ContextCompat.getColor(mContext, R.color.black))
                            .setTextColor(R.id.tv_stock_px_change,ContextCompat.getColor(mContext, R.color.black))
                            .setTextColor(R.id.tv_stock_range,ContextCompat.getColor(mContext, R.color.black));
                }

                break;
            case 1:
                // A type-1 item that is not a StockWarningSecondItem is left unbound.
                if (item instanceof StockWarningSecondItem){
                    final StockWarningSecondItem secondItem = (StockWarningSecondItem)item;
                    // The three parts are joined without separators. For example, name "Price",
                    // value "10" and unit "元" give "Price10元".
                    helper.setText(R.id.tv_stock_warning_title,secondItem.getCategoryName()+secondItem.getValue()+secondItem.categoryUnit);
                    helper.setVisible(R.id.btn_stock_warning_item_del_stock,secondItem.isShowDel());
                    // Only the exact string "1" shows the already-pushed label. Any other value,
                    // including null, hides it.
                    if (TextUtils.equals("1",secondItem.getTriggerFlag())){
                        helper.setVisible(R.id.tv_already_push,true);
                    }else{
                        helper.setVisible(R.id.tv_already_push,false);
                    }
                    // Registers the two views for the adapter's child-click callback, so taps on
                    // them go to whatever item-child click listener the host sets.
                    helper.addOnClickListener(R.id.tv_stock_warning_del)
                            .addOnClickListener(R.id.btn_stock_warning_item_del_stock);
                }
                break;
            default:
                break;
        }
    }

}
