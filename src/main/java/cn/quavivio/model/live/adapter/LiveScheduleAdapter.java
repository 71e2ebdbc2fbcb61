/*
 * Lists the live schedule entries and highlights the one on air. The constructor scans the list
 * once to record the on-air position. bindHolder fills the text and a level icon for each row,
 * then picks colours and the live tag by comparing the row's position with that stored index. The
 * scan runs only at construction, so later changes to the list do not move the highlight.
 */
package cn.quavivio.model.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.live.HomeLiveListBean.DataBean.LiveSchedulesBean;
import cn.quavivio.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Index of the last on-air entry found by the constructor, or -1 when there is none.
     */
    private int onAirIndex = -1;
    private List<LiveSchedulesBean> schedules;
    private final LayoutInflater inflater;
    /**
     * Collects every on-air entry; bindHolder uses only its size, to tell whether any entry is on
     * air.
     */
    private List<LiveSchedulesBean> onAirList = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ScheduleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LiveScheduleAdapter(Context context, List<LiveSchedulesBean> schedules) {
        this.context = context;
        this.schedules = schedules;
        this.inflater = LayoutInflater.from(context);
        // If several entries are on air, each overwrites onAirIndex, so the highlight goes to the
        // last one; on-air flags false, true, true give index 2.
        for (int i = 0; i < this.schedules.size(); i++) {
            if (this.schedules.get(i).isOnAir()) {
                onAirIndex = i;
                onAirList.add(this.schedules.get(i));
            }
        }
    }

    public ScheduleViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(inflater.inflate(R.layout.home_live_course_item, parent, false));
    }

    public void bindHolder(ScheduleViewHolder holder, int position) {
        LiveSchedulesBean liveSchedulesBean = this.schedules.get(position);
        holder.timeText.setText(DateUtils.formatRelativeTime(liveSchedulesBean.getStartTime()));
        holder.teacherText.setText("嘉宾:" + liveSchedulesBean.getGuestName());
        holder.titleText.setText(liveSchedulesBean.getTitle());
        // Levels 1, 2 and 3 each show their own icon; any other level hides it, so a recycled row
        // never keeps a previous row's icon.
        if (liveSchedulesBean.getLevel() == 1){
            holder.typeIcon.setImageResource(R.mipmap._te_se_course);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else if (liveSchedulesBean.getLevel() == 2) {
            holder.typeIcon.setImageResource(R.mipmap._vip_feature_icon);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else if (liveSchedulesBean.getLevel() == 3) {//钻石
            holder.typeIcon.setImageResource(R.mipmap._zuanshi_android);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        // With onAirIndex 2, rows 0 and 1 are greyed with pay_none and row 2 is orange with the
        // live tag. Rows 3 onward use gary_85 for time and guest and black for the title. With no
        // on-air entry, every row is greyed.
        if (onAirList.size() > 0) {
            if (holder.getLayoutPosition() > onAirIndex) {
                // Each branch sets all three colours and the tag's visibility, so nothing carries
                // over from a recycled row.
                holder.tagIcon.setVisibility(View.GONE);
                holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.gary_85));
                holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.gary_85));
                holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                if (onAirIndex == holder.getLayoutPosition()) {
                    holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.orange_ff84));
                    holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.orange_ff84));
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.orange_ff84));
                    holder.tagIcon.setImageResource(R.mipmap._zhibo_icon);
                    holder.tagIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.pay_none));
                    holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.pay_none));
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.pay_none));
                    holder.tagIcon.setVisibility(View.GONE);
                }
            }
        } else {
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.pay_none));
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.pay_none));
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.pay_none));
            holder.tagIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView titleText, teacherText;
        public ImageView tagIcon;

        public ImageView typeIcon;

        public ScheduleViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.tv_live_time);
            titleText = view.findViewById(R.id.tv_home_course_name);
            teacherText = view.findViewById(R.id.tv_live_teacher_name);
            typeIcon = view.findViewById(R.id.home_courese_type);
            tagIcon = view.findViewById(R.id.iv_live_tag);
        }
    }
}
