/*
 * Binds stock search results and highlights the search text inside both the product name and the
 * product code. highlightMatch marks only the first occurrence, coloring it red and sizing it to
 * 13 dp. It returns unstyled text when there is no match.
 */
package cn.quavivio.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import cn.quavivio.R
import cn.quavivio.bean.stock.StockSearchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import text.contains
import text.indexOf2

class StockSearchAdapter(data: List<StockSearchBean.DataBean>) : BaseQuickAdapter<StockSearchBean.DataBean,BaseViewHolder>(R.layout.item_post_questions_stock_search_result,data) {
    /**
     * 绑定股票数据到item中
     */
    override fun convert(helper: BaseViewHolder, item: StockSearchBean.DataBean) {
        val s = item!!.getProd_name()
        val searchString = item!!.getSearchString()
        helper.setText(R.id.post_questions_stock_search_name_tv, highlightMatch(s, searchString, mContext))
        val prod_code = item!!.getProd_code()

        helper.setText(R.id.post_questions_stock_search_code_tv, highlightMatch(prod_code, item!!.getSearchString(), mContext))
    }

    /**
     * 将文本中与搜索内容匹配的部分高亮并放大
     */
    private fun highlightMatch(s:String?, searchString:String, context: Context):SpannableString {
        var s1:SpannableString
        // contains and indexOf2 come from the text package; for String arguments both end in
        // java.lang.String.indexOf, so matching is case-sensitive and the first occurrence wins.
        // For code "600036" and search "0036", startIndex is 2 and both spans cover 2 to 6.
        if (s != null && s.contains(searchString)) {
            val startIndex = s.indexOf2(searchString)
            val length = searchString.length
            s1 = SpannableString(s)
            //内容高亮
            s1.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,R.color.red_c8)),
                    startIndex,
                    startIndex + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //内容变大
            s1.setSpan(AbsoluteSizeSpan(13, true),
                    startIndex,
                    startIndex + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // A null name or code becomes an empty, unstyled string.
            s1 = SpannableString(s ?: "")
        }
        return s1
    }
}
