/*
 * Builds the home-screen card for one stock-diagnosis question, and shows the answer too when one
 * exists. createView inflates the card, keeps its child views in fields and sends any tap on the
 * card to DiagnoseStockActivity. onData relies on those fields and casts the bound item to Qna. An
 * empty answer text selects the question-only form, and a non-empty one shows the answer block as
 * well. Both forms show the same stock title, question text and relative time, but the time comes
 * from the question's publish time in the first form and from the answer's publish time in the
 * second.
 */
package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.live2.Qna;
import cn.quavivio.model.live2.ui.DiagnoseStockActivity;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DiagnoseQuestionViewHolder extends BaseContentView {

    private ImageView avatarImage;
    private TextView stockTitle;
    private TextView timeText;
    private TextView contentText;
    private View container;


    private View answerLayout;
    private ImageView answerAvatar;
    private TextView answerName;
    private TextView answerContent;

    public DiagnoseQuestionViewHolder(Context context) {
        super(context);


    }

    @Override
    public View createView(final Context context) {
        // Inflated with a null parent, so the layout's root layout_* attributes are not applied
        // against any parent. The returned card is the whole click target.
        container = LayoutInflater.from(context).inflate(R.layout.layout_home_grag_mszg, null);

        avatarImage = container.findViewById(R.id.civ_diagnose_stock_questions_img);
        stockTitle = container.findViewById(R.id.tv_diagnose_stock_questions_title);
        timeText = container.findViewById(R.id.tv_diagnose_stock_time);
        contentText = container.findViewById(R.id.tv_diagnose_stock_questions_content);

        answerLayout = container.findViewById(R.id.item_diagnose_stock_answer);
        answerAvatar = container.findViewById(R.id.civ_diagnose_stock_answer_img);
        answerContent = container.findViewById(R.id.tv_diagnose_stock_answer_content);
        answerName = container.findViewById(R.id.answer_name);


        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiagnoseStockActivity.Companion.start(context);
            }
        });
        return container;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);

        // A null item leaves every view as the previous bind left it. Any non-null item must be a
        // Qna, or the cast throws ClassCastException.
        if (data != null) {
            final Qna bean = (Qna) data;
            // An empty or null answer selects the question-only card. The answer block is hidden
            // so that a reused card shows no earlier answer.
            if (TextUtils.isEmpty(bean.getAnswerContent())) {
                answerLayout.setVisibility(View.GONE);
                Glide.with(context).load(ViewUtils.fixUrlScheme(bean.getHeadimgurl())).error(R.mipmap.logo_hot_positions_civ).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImage);
                //设置其他内容
                long curTime = System.currentTimeMillis();
                // The publish time is multiplied by 1000, so it is read as seconds and compared in
                // milliseconds. Example: posted 150 s ago gives diff 150000, and 150000 / 60000 =
                // 2 minutes; posted 20 s ago gives 0, which is raised to 1. A time ahead of the
                // clock gives a negative diff that also ends at 1.
                long diff = curTime - bean.getQuestionPublicTime() * 1000; //ms数
                if (diff <= 3600000) { //不到一小时
                    diff = diff / 60000; //分钟数
                    if (diff < 1) {
                        diff = 1;
                    }
                    timeText.setText(diff + "分钟前");
                } else if (diff > 3600000) { //至少一小时
                    timeText.setText(DateUtils.formatRelativeTime(bean.getQuestionPublicTime()));
                }

                // The stock is shown as name(code) only when both parts are non-empty. Otherwise
                // the title is blanked so that a reused card keeps no older stock.
                if (!TextUtils.isEmpty(bean.getStockName()) && !TextUtils.isEmpty(bean.getStockCode())) {
                    stockTitle.setText(bean.getStockName() + "(" + bean.getStockCode() + ")");
                } else {
                    stockTitle.setText("");
                }
                contentText.setText(bean.getQuestionContent());

            } else {
                // With an answer, the same avatar, title and question text are set, but the time
                // comes from the answer's publish time, and the answer block gets its own avatar,
                // label and text.
                answerLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(ViewUtils.fixUrlScheme(bean.getHeadimgurl())).error(R.mipmap.logo_hot_positions_civ).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImage);

                //设置内容
                String answerString = "";
                // A missing guest name falls back to a fixed answerer label, and the same suffix
                // is appended in both cases.
                if (TextUtils.isEmpty(bean.getGuestName())) {
                    answerString = "主播大人   回答了问题";
                } else {
                    answerString = bean.getGuestName() + "   回答了问题";
                }
                answerName.setText(answerString);

                if (!TextUtils.isEmpty(bean.getStockName()) && !TextUtils.isEmpty(bean.getStockCode())) {
                    stockTitle.setText(bean.getStockName() + "(" + bean.getStockCode() + ")");
                } else {
                    stockTitle.setText("");
                }
                contentText.setText(bean.getQuestionContent());
                long curTime = System.currentTimeMillis();
                // Same seconds-to-milliseconds rule and one-minute floor as the question branch,
                // applied to the answer's publish time.
                long diff = curTime - bean.getAnswerPublicTime() * 1000; //ms数
                if (diff <= 3600000) { //不到一小时
                    diff = diff / 60000; //分钟数
                    if (diff < 1) {
                        diff = 1;
                    }
                    timeText.setText(diff + "分钟前");
                } else if (diff > 3600000) { //至少一小时
                    timeText.setText(DateUtils.formatRelativeTime(bean.getAnswerPublicTime()));
                }
                //设置回答
                Glide.with(context).load(ViewUtils.fixUrlScheme(bean.getProfileImg())).error(R.mipmap.logo_hot_positions_civ).diskCacheStrategy(DiskCacheStrategy.ALL).into(answerAvatar);
                // The answer text is set last, after the answerer avatar load is queued into
                // answerAvatar.
                answerContent.setText(bean.getAnswerContent());

            }

        }

    }

}
