/*
 * Binds each VpBean into a timeline row with title, content, a Glide-loaded avatar, a day label
 * and a time. The label wording, time color, divider, marker icon and badge views depend on the
 * item's first, today, yesterday and other flags. convert casts every list element to VpBean, so
 * the list must hold only that type. The view fields are reassigned on every bind, so between
 * binds they refer only to the row bound last.
 */
package cn.quavivio.model.product.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.AnalysListBean.DataBean.VpBean;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AnalysListAdapter extends BaseQuickAdapter {

    private View dividerView;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private LinearLayout todayTag;
    private TextView tipIntro;
    private CircleImageView fenshishiIcon;

    public AnalysListAdapter(List data) {
        super(R.layout.analy_list_item,data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The unchecked cast throws ClassCastException if the list holds anything other than
        // VpBean.
        bindItem(baseViewHolder, (VpBean) o);
    }

    protected void bindItem(final BaseViewHolder holder, VpBean item) {
        //日期icon提示 日期右边文字
        dividerView = holder.getView(R.id.view0);
        firstIcon = holder.getView(R.id.iv_jintian_1);
        secondIcon = holder.getView(R.id.iv_jintian_2);
        todayTag = holder.getView(R.id.rl_today_tag);
        tipIntro = holder.getView(R.id.tv_tip_intro);
        fenshishiIcon = holder.getView(R.id.iv_fenshishi_icon);
        //SETTEXT
        holder.setText(R.id.tv_teacher_recommend,item.getTitle()).setText(R.id.tv_recommend_content,item.getContent());
        //老师头像存入
        Glide.with(mContext).load(ViewUtils.fixUrlScheme(item.getProfileImg())).error(R.mipmap._touxianghuihuizheng).
                crossFade(1000).into(fenshishiIcon);
        // These defaults are written before the branches so a recycled row never keeps labels from
        // its previous item. The final else branch relies on them and shows "今天" with formatTime.
        holder.setText(R.id.tv_time_day, "今天").setText(R.id.tv_recommend_time,
                DateUtils.formatTime(item.getPublicTime()))
                .setTextColor(R.id.tv_recommend_time, ContextCompat.getColor(mContext, R.color.orange_ff87));
        dividerView.setVisibility(View.VISIBLE);

        // Branch order matters: isFirst is tested before isYesterday. For an item that is both
        // first and yesterday, this branch runs and its inner isYesterday case writes "昨天 " plus
        // the date, with the time in orange and the divider hidden.
        if(item.isFirst()){
            //是当天的第一条
            if(item.isToday()){
                holder.setText(R.id.tv_time_day, "今天").setText(R.id.tv_recommend_time,
                        DateUtils.formatTime(item.getPublicTime()));
            }else if(item.isYesterday()){
                holder.setText(R.id.tv_time_day, "昨天 "+ DateUtils.formatDate(item.getPublicTime())).setText(R.id.tv_recommend_time, DateUtils.formatRelativeTime(item.getPublicTime()));
            }else{
                holder.setText(R.id.tv_time_day, DateUtils.formatDate(item.getPublicTime())).setText(R.id.tv_recommend_time, DateUtils.formatRelativeTime(item.getPublicTime()));
            }
            holder.setTextColor(R.id.tv_recommend_time, ContextCompat.getColor(mContext, R.color.orange_ff87));
            //小竖线不显示
            dividerView.setVisibility(View.INVISIBLE);
            //设置提示显示
            tipIntro.setVisibility(View.VISIBLE);
            //时间橙色表方案
            secondIcon.setImageResource(R.mipmap.shijiandian2);
            //头像上面带"今 日"文字标志的显示
            firstIcon.setVisibility(View.VISIBLE);
            todayTag.setVisibility(View.VISIBLE);
        }else if(item.isYesterday()) {
            //头像上今天标记不显示
            tipIntro.setVisibility(View.GONE);
            secondIcon.setImageResource(R.mipmap.shijiandian3);
            //是昨天
            holder.setText(R.id.tv_time_day, "昨天 "+ DateUtils.formatDate(item.getPublicTime())).setText(R.id.tv_recommend_time, DateUtils.formatRelativeTime(item.getPublicTime())).
                    setTextColor(R.id.tv_recommend_time,ContextCompat.getColor(mContext, R.color.gary_85));

            if(item.isFirstYesterday()){
                //显示
                firstIcon.setVisibility(View.VISIBLE);
                todayTag.setVisibility(View.VISIBLE);
            }else{
                //不显示
                firstIcon.setVisibility(View.GONE);
                todayTag.setVisibility(View.GONE);
            }

        }else if(item.isOther()){
            tipIntro.setVisibility(View.GONE);
            secondIcon.setImageResource(R.mipmap.shijiandian3);
            //今天昨天已经定义  这里就是前几天的
            holder.setText(R.id.tv_time_day, DateUtils.formatDate(item.getPublicTime())).setText(R.id.tv_recommend_time, DateUtils.formatRelativeTime(item.getPublicTime())).
                    setTextColor(R.id.tv_recommend_time,ContextCompat.getColor(mContext, R.color.gary_85));
            if(item.isFirstOther()){
                firstIcon.setVisibility(View.VISIBLE);
                todayTag.setVisibility(View.VISIBLE);
            }else{
                firstIcon.setVisibility(View.GONE);
                todayTag.setVisibility(View.GONE);
            }
        }else{
            holder.setTextColor(R.id.tv_recommend_time, ContextCompat.getColor(mContext, R.color.gary_85));
            tipIntro.setVisibility(View.GONE);
            //线显示
            dividerView.setVisibility(View.VISIBLE);
            secondIcon.setImageResource(R.mipmap.shijiandian3);
            //没标志文字
            firstIcon.setVisibility(View.GONE);
            todayTag.setVisibility(View.GONE);

        }

    }

}
