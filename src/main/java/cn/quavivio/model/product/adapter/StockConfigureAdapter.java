/*
 * Binds StockConfigureBean items into a row layout supplied by the caller. Each row sets a name
 * text and recolors a circle view's background with the bean's color.
 */
package cn.quavivio.model.product.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.bean.product.StockConfigureBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 股票配置的Adapter
 */

public class StockConfigureAdapter extends BaseQuickAdapter {
    /**
     * The caller's layout must contain tv_stock_configure_name and tv_shock_configure_circle,
     * because bindConfigureItem looks up both.
     */
    public StockConfigureAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindConfigureItem(helper,(StockConfigureBean)item);
    }
    /**
     * Silences Android lint's resource-type check in this method.
     */
    @SuppressWarnings("ResourceType")
    protected void bindConfigureItem(BaseViewHolder helper, StockConfigureBean bean){
        helper.setText(R.id.tv_stock_configure_name,bean.getName());
        View circleView = helper.getView(R.id.tv_shock_configure_circle);
        Drawable drawable = circleView.getBackground();
        // The circle's background must be a GradientDrawable, such as a shape drawable. Any other
        // background makes this cast throw ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        gradientDrawable.setColor(bean.getColor());
    }
}
