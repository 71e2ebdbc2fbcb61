/*
 * Binds each Qna into an item_diagnose_stock row; convert hands every row to bindQna, which picks
 * a layout by whether answerContent is empty. Unanswered items show the asker avatar, the stock
 * title, the question and its age. Answered items also reveal the answer block, with the
 * answerer's avatar, name and text, and their age comes from answerPublicTime. Timestamps are in
 * seconds and are scaled to milliseconds before comparing with the clock.
 */
package cn.quavivio.model.live2.carousel

import android.text.TextUtils
import cn.quavivio.R
import cn.quavivio.bean.live2.Qna
import cn.quavivio.util.DateUtils
import cn.quavivio.util.ViewUtils
import cn.quavivio.widget.CircleImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DiagnoseStockAdapter(mData: MutableList<Qna>)
    : BaseQuickAdapter<Qna, BaseViewHolder>(R.layout.item_diagnose_stock, mData) {

    /**
     * BaseQuickAdapter calls this for each row it binds; all the work is in bindQna.
     */
    override fun convert(helper: BaseViewHolder, item: Qna) {
        bindQna(helper, item)
    }

    protected fun bindQna(helper: BaseViewHolder, qna: Qna) {
        // Visibility is set in both branches because row views are reused, so an answered item's
        // answer block would otherwise stay shown.
        if (TextUtils.isEmpty(qna.answerContent)) {
            helper.setVisible(R.id.item_diagnose_stock_answer, false)
            var questionImgView = helper.getView<CircleImageView>(R.id.civ_diagnose_stock_questions_img)
            Glide.with(mContext).load(ViewUtils.fixUrlScheme(qna.headimgurl)).error(R.mipmap.logo_hot_positions_civ).diskCacheStrategy(DiskCacheStrategy.ALL).into(questionImgView)
            // Seconds times 1000 gives milliseconds, matching currentTimeMillis.
            var interval = System.currentTimeMillis() - qna.questionPublicTime * 1000
            if (interval <= 3600 * 1000) {
                // Minutes are floored with a floor of 1: 30000 ms gives 0, shown as 1, and 125000
                // ms gives 2; a future timestamp gives a negative interval and also shows 1.
                var time = interval / 1000 / 60
                helper.setText(R.id.tv_diagnose_stock_time, (if (time < 1) 1 else time).toString() + "分钟前")
            } else if (interval > 3600 * 1000) {
                // Older than an hour, the raw seconds value is passed to DateUtils.
                helper.setText(R.id.tv_diagnose_stock_time, DateUtils.formatRelativeTime(qna.questionPublicTime))
            }
            // Both stockName and stockCode must be non-empty, giving "name(code) "; otherwise the
            // title is cleared so a reused row keeps no old title.
            if (!TextUtils.isEmpty(qna.stockName) && !TextUtils.isEmpty(qna.stockCode)) {
                helper.setText(R.id.tv_diagnose_stock_questions_title, qna.stockName + "(" + qna.stockCode + ")" + " ")
            } else {
                helper.setText(R.id.tv_diagnose_stock_questions_title, "")
            }
            helper.setText(R.id.tv_diagnose_stock_questions_content, qna.questionContent)
        } else {
            helper.setVisible(R.id.item_diagnose_stock_answer, true)
            var questionImgView = helper.getView<CircleImageView>(R.id.civ_diagnose_stock_questions_img)
            Glide.with(mContext).load(ViewUtils.fixUrlScheme(qna.headimgurl)).error(R.mipmap.logo_hot_positions_civ).diskCacheStrategy(DiskCacheStrategy.ALL).into(questionImgView)
            //处理问题数据绑定
            if (!TextUtils.isEmpty(qna.stockName) && !TextUtils.isEmpty(qna.stockCode)) {
                helper.setText(R.id.tv_diagnose_stock_questions_title, qna.stockName + "(" + qna.stockCode + ")" + " ")
            } else {
                helper.setText(R.id.tv_diagnose_stock_questions_title, "")
            }
            helper.setText(R.id.tv_diagnose_stock_questions_content, qna.questionContent)
            // Answered items are aged from the answer time, not the question time.
            var interval = System.currentTimeMillis() - qna.answerPublicTime * 1000
            if (interval <= 3600 * 1000) {
                var time = interval / 1000 / 60
                helper.setText(R.id.tv_diagnose_stock_time, (if (time < 1) 1 else time).toString() + "分钟前")
            } else if (interval > 3600 * 1000) {
                helper.setText(R.id.tv_diagnose_stock_time, DateUtils.formatRelativeTime(qna.answerPublicTime))
            }
            //处理回复数据绑定
            var answerImgView = helper.getView<CircleImageView>(R.id.civ_diagnose_stock_answer_img)
            // The answerer avatar comes from profileImg, while the question avatar uses
            // headimgurl.
            Glide.with(mContext).load(ViewUtils.fixUrlScheme(qna.profileImg)).error(R.mipmap.logo_hot_positions_civ).diskCacheStrategy(DiskCacheStrategy.ALL).into(answerImgView)
            // An empty guestName falls back to a fixed name label.
            if (TextUtils.isEmpty(qna.guestName)) {
                helper.setText(R.id.tv_diagnose_stock_answer_name, "播主大人" + " 回答了问题")
            } else {
                helper.setText(R.id.tv_diagnose_stock_answer_name, qna.guestName + " 回答了问题")//名字动态获取
            }
            helper.setText(R.id.tv_diagnose_stock_answer_content, qna.answerContent)
        }
    }

}
