/*
 * Binds each Qna to a hot-question row, choosing an unanswered or an answered layout by whether
 * answerContent is empty. Both branches build the title the same way and show how long ago the
 * event was: in minutes up to one hour, through DateUtils beyond that. Answered rows also load the
 * avatar and cap the answer at three lines unless isClick is set. After layout they show or hide
 * the expand arrow by measuring the text against three line widths.
 */
package cn.quavivio.adapter

import android.text.TextUtils
import android.widget.TextView
import cn.quavivio.R
import cn.quavivio.bean.live2.Qna
import cn.quavivio.util.DateUtils
import cn.quavivio.widget.CircleImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Desc:热点问题adapter实现类
 */

class HotQuestionsAdapter(data: List<Qna>) : BaseQuickAdapter<Qna, BaseViewHolder>(R.layout.item_hot_questions, data){
    /**
     * Rows are recycled, so each branch sets the visibility of all three answer-related views
     * rather than relying on layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: Qna) {
        if (TextUtils.isEmpty(item!!.answerContent)) {// 当问题没有回复时
            helper.setVisible(R.id.hot_questions_frag_answer_time_ll, false)
            helper.setVisible(R.id.hot_questions_frag_answer_ll, false)
            helper.setVisible(R.id.hot_questions_frag_no_answer_tv, true)

            // 计算问题发起至今的时间，超过一小时时显示格式化的时间
            val time = System.currentTimeMillis() - item!!.questionPublicTime * 1000

            // questionPublicTime is scaled by 1000, so it is taken as seconds; e.g. posted 150 s
            // ago gives 150000 ms, and 150000/1000/60 = 2 minutes.
            if (time <= 60 * 60 * 1000) {
                var miniTime = (time / 1000 / 60)
                // Anything under a minute, including a publish time slightly ahead of the device
                // clock, divides to 0 and is shown as 1 minute.
                if (miniTime < 1) {
                    miniTime = 1
                }
                helper.setText(R.id.hot_questions_frag_no_answer_tv, "您于" + miniTime + "分钟前发起了一个问题")
            } else if (time > 60 * 60 * 1000) {
                // formatRelativeTime receives the raw seconds value, not the millisecond
                // difference.
                helper.setText(R.id.hot_questions_frag_no_answer_tv, "您于" + DateUtils.formatRelativeTime(item!!.questionPublicTime) + "发起了一个问题")
            }

            // The "name(code) " prefix is added only when both name and code are non-empty.
            if (TextUtils.isEmpty(item!!.stockName) || TextUtils.isEmpty(item!!.stockCode)) {

                helper.setText(R.id.hot_questions_frag_title_tv, item!!.questionContent)

            } else {
                helper.setText(R.id.hot_questions_frag_title_tv, item!!.stockName + "(" + item!!.stockCode + ") " +
                        item!!.questionContent)
            }

        } else { // 当问题有回复时
            helper.setVisible(R.id.hot_questions_frag_answer_time_ll, true)
            helper.setVisible(R.id.hot_questions_frag_answer_ll, true)
            helper.setVisible(R.id.hot_questions_frag_no_answer_tv, false)

            val answerTv = helper.getView<TextView>(R.id.hot_questions_frag_answer_tv)
            // Collapsed rows use 3 lines, the same count that measureTextOverflow checks against.
            if (item!!.isClick) {
                answerTv.maxLines = 100
            } else {
                answerTv.maxLines = 3
            }
            val headImage = helper.getView<CircleImageView>(R.id.hot_questions_frag_head_civ)

            Glide.with(mContext)
                    .load(item!!.profileImg)
                    .error(R.mipmap.logo_hot_positions_civ)
                    .placeholder(R.mipmap.logo_hot_positions_civ)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headImage)

            if (TextUtils.isEmpty(item!!.stockName) || TextUtils.isEmpty(item!!.stockCode)) {

                helper.setText(R.id.hot_questions_frag_title_tv, item!!.questionContent)

            } else {
                helper.setText(R.id.hot_questions_frag_title_tv, item!!.stockName + "(" + item!!.stockCode + ") " +
                        item!!.questionContent)
            }

            helper.setText(R.id.hot_questions_frag_answer_tv, item!!.answerContent)

            // 计算问题回复至今的时间，超过一小时时显示格式化的时间
            val time = System.currentTimeMillis() - item!!.answerPublicTime * 1000

            if (time <= 60 * 60 * 1000) {
                var miniTime = (time / 1000 / 60)
                if (miniTime < 1) {
                    miniTime = 1
                }
                helper.setText(R.id.hot_questions_frag_time_guest_name_tv, "播主大人于" + miniTime + "分钟前回答了问题")
            } else if (time > 60 * 60 * 1000) {
                helper.setText(R.id.hot_questions_frag_time_guest_name_tv, "播主大人于" + DateUtils.formatRelativeTime(item!!.answerPublicTime) + "回答了问题")
            }

            // Registered as child clicks, so taps on the answer text and arrow reach the adapter's
            // child-click listener.
            helper.addOnClickListener(R.id.hot_questions_frag_answer_tv)
            helper.addOnClickListener(R.id.hot_questions_frag_answer_iv)

            // Posting defers the check until the TextView is laid out; before that getWidth() is
            // 0, the usable width is negative and any text would count as overflowing.
            answerTv.post {
                if(measureTextOverflow(answerTv)){
                // 显示展开、收起按钮
                helper.setVisible(R.id.hot_questions_frag_answer_iv,true)
                // The arrow icon follows the row's expanded state in item.isClick.
                if(item.isClick){
                    helper.setImageResource(R.id.hot_questions_frag_answer_iv,R.mipmap._hot_questions_arrow_show)
                }else{
                    helper.setImageResource(R.id.hot_questions_frag_answer_iv,R.mipmap._hot_questions_arrow_hide)
                }
            }else{
                helper.setVisible(R.id.hot_questions_frag_answer_iv,false)
            }
            }
        }
    }

    /**
     * 判断一段文本，在一个textview中按照指定的行数显示时是否能显示完全
     * @param textView 显示文本的TextView
     * @return true：文本无法完整显示，false：文本能完整显示
     */
    private fun measureTextOverflow(textView:TextView): Boolean {
        // 将文本总宽度与三行可用宽度进行比较
        val paint = textView.getPaint()
        val textWidth = textView.getWidth() - textView.getPaddingRight() - textView.getPaddingLeft()

        val textLength = paint.measureText(textView.getText().toString())
        // The whole text is measured as a single line and compared with three line widths; e.g. a
        // 300 px line and text measuring 950 px gives 950 > 900, so it overflows.
        if (textLength > textWidth * 3) {
            return true
        }
        return false
    }
}
