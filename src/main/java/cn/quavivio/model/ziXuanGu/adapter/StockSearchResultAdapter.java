/*
 * Binds fuzzy stock-search results. Name and code are each shown with the search keyword
 * highlighted. An add icon shows whether the stock is already followed, and its taps go to the
 * host through the adapter's child-click listener.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockSearchBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：模糊查找匹配的自选股
 */

public class StockSearchResultAdapter extends BaseQuickAdapter<StockSearchBean.DataBean, BaseViewHolder> {


    public StockSearchResultAdapter(List<StockSearchBean.DataBean> data) {
        super(R.layout.item_stock_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockSearchBean.DataBean item) {
        bindItem(helper, item);
    }

    /**
     * Name and code are highlighted separately against the same search string, so either one, both
     * or neither may carry the highlight.
     */
    protected void bindItem(BaseViewHolder holder, StockSearchBean.DataBean result) {
        String stockName = result.getProd_name();
        String stockCode = result.getProd_code();
        //设置名称的关键字高亮显示
        holder.setText(R.id.tv_stock_search_name, highlightKeyword(stockName, result.getSearchString(), mContext));
        //设置code的关键字高亮显示
        holder.setText(R.id.tv_stock_search_code, highlightKeyword(stockCode, result.getSearchString(), mContext));
        // Any value other than 0 shows the followed icon.
        if (result.getIsSelfStock() == 0) {//是否已经关注,0没关注，1已关注
            holder.setImageResource(R.id.iv_stock_search_add, R.mipmap._zixuangutianjia);
        } else {
            holder.setImageResource(R.id.iv_stock_search_add, R.mipmap._zixuanguxuanzhong);
        }
        // Registers the add icon for child clicks, so the host's child-click listener receives the
        // tap with the row position.
        holder.addOnClickListener(R.id.iv_stock_search_add);
    }

    /**
     * 创建一个带有关键字高亮显示效果的字符串.
     *
     * @param content 搜索的内容
     * @param keyword 关键字
     */
    private SpannableString highlightKeyword(String content, String keyword, Context context) {
        // Only the first match is coloured; if the keyword is absent the text comes back unstyled,
        // as do the recent rows, which carry no keyword.
        // Example: content "600519" with keyword "519" styles indices 3 to 6.
        if (content != null && !TextUtils.isEmpty(keyword) && content.contains(keyword)) {
            int startPosition = content.indexOf(keyword);
            int keywordLenght = keyword.length();
            // The colour span and the size span cover the same range; the true argument makes 13 a
            // dip value.
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_c8));
            SpannableString ss = new SpannableString(content);
            ss.setSpan(span, startPosition, startPosition + keywordLenght,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//红色
            AbsoluteSizeSpan s = new AbsoluteSizeSpan(13, true);
            ss.setSpan(s, startPosition, startPosition + keywordLenght,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//大小
            return ss;
        } else {
            // A null content becomes an empty string, so the text view is never given null from
            // here.
            return new SpannableString(content == null ? "" : content);
        }
    }

}
