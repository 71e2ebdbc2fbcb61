/*
 * Binds stock search results into layout_stock_warning_search rows. The product name and the
 * product code are each shown with the first occurrence of the bean's search string highlighted in
 * red at 15dp.
 */
package cn.quavivio.model.product.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockSearchBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 股票预警的股票搜索的Adapter
 */

public class StockSearchAdapter extends BaseQuickAdapter {
    public StockSearchAdapter(@Nullable List data) {
        super(R.layout.layout_stock_warning_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSearchItem(helper,(StockSearchBean.DataBean)item);
    }

    protected void bindSearchItem(BaseViewHolder helper, StockSearchBean.DataBean bean){
        helper.setText(R.id.tv_stock_warning_search_name, highlightKeyword(bean.getProd_name(),bean.getSearchString(),mContext));
        helper.setText(R.id.tv_stock_warning_search_code, highlightKeyword(bean.getProd_code(),bean.getSearchString(),mContext));
    }

    // 搜索词高亮
    private SpannableString highlightKeyword(String text, String keywords, Context context){
        // A null text yields an empty string and text without the keyword is returned unstyled.
        // The keyword must not be null, because String.contains rejects null.
        if (text != null && text.contains(keywords)){
            int start = text.indexOf(keywords);
            int keylen = keywords.length();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.red_c8)),
                    start, start+keylen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置高亮部分的字体大小
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), start, start+keylen,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString(text == null ? "" : text);
        }
    }
}
