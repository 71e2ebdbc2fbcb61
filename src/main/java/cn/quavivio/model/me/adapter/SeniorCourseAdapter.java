/*
 * Lists a user's courses and opens the right player on tap. bindHolder fills the date, title and
 * teacher. It then uses getCourseStatus, which compares the current time with the course's start
 * and end, to choose the status icon, colours and close label. The same status decides the tap
 * action: a toast before the start, the live flv stream while running, and the best available
 * replay afterwards.
 */
package cn.quavivio.model.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.me.MySeniorCourseBean;
import cn.quavivio.model.video.activity.LivePlaybackActivity;
import cn.quavivio.util.DateUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class SeniorCourseAdapter extends RecyclerView.Adapter {

    /**
     * Held as given; rows read it by position on each bind.
     */
    private List<MySeniorCourseBean.DataBean.CoursesBean> courses;
    private Context context;

    public SeniorCourseAdapter(Context context, List<MySeniorCourseBean.DataBean.CoursesBean> courses) {
        this.courses = courses;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CourseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public CourseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_senior_course_course, null);

        return new CourseViewHolder(view);
    }

    public void bindHolder(CourseViewHolder holder, int position) {
        MySeniorCourseBean.DataBean.CoursesBean course = courses.get(position);

        // The start time goes through DateUtils.formatDateTime, and getCourseStatus compares the
        // same value.
        holder.dataView.setText(DateUtils.formatDateTime(course.getStartTime()));
        holder.titleView.setText(course.getTitle());
        holder.teacherView.setText("讲师： " + course.getTeacherName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is recomputed at tap time, so a row bound as not started plays live once
                // its start time has passed.
                Intent intent = new Intent();
                switch (getCourseStatus(course)) {
                    case 0: // 未开始
                        ToastUtils.showShort("该课程未开始");
                        break;
                    case 1: // 直播中
                        // Live with no flv address: the tap does nothing.
                        if (TextUtils.isEmpty(course.getQcFlvUrl())) {
                            break;
                        }
                        intent.setClass(context, LivePlaybackActivity.class);
                        intent.putExtra("url_url", course.getQcFlvUrl()); // 传flv播放地址
                        // The player gets type 4 for a live stream here and type 3 for a replay
                        // below.
                        intent.putExtra("播放类型", 4);
                        context.startActivity(intent);
                        break;
                    case 2: // 已结束
                        boolean mp4Null = TextUtils.isEmpty(course.getMp4SdUrl());
                        boolean hlsMobNull = TextUtils.isEmpty(course.getHlsMobileUrl());
                        boolean hlsHdNull = TextUtils.isEmpty(course.getHlsHdUrl());

                        // With none of the three replay addresses set, the tap does nothing.
                        if (!mp4Null || !hlsMobNull || !hlsHdNull) {
                            intent.setClass(context, LivePlaybackActivity.class);
                            intent.putExtra("播放类型", 3);
                            if (!hlsHdNull) {
                                // 先取m3u8_hd，再取mp4_sd，最后取m3u8_mob
                                intent.putExtra("url_url", course.getHlsHdUrl());
                            }
                            // Example: hd is empty and both mp4 and mobile are set, so the mp4
                            // address is the one sent.
                            if (hlsHdNull && !mp4Null) {
                                intent.putExtra("url_url", course.getMp4SdUrl());
                            }
                            if (hlsHdNull && mp4Null && !hlsMobNull) {
                                intent.putExtra("url_url", course.getHlsMobileUrl());
                            }
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        });

        // Made visible first because the cases below may hide it, and a recycled row may still be
        // hidden from an earlier course.
        holder.statusView.setVisibility(View.VISIBLE);
        // 0=未开始, 1=直播中, 2=已结束
        switch (getCourseStatus(course)) {
            case 0:
                holder.closeView.setVisibility(View.GONE);
                holder.statusView.setImageResource(R.mipmap._weikaishi);
                holder.titleView.setTextColor(Color.parseColor("#c5c5c5"));
                holder.teacherView.setTextColor(Color.parseColor("#c5c5c5"));
                break;
            case 1:
                // Hidden when there is no stream, matching the click handler, which then does
                // nothing.
                if(TextUtils.isEmpty(course.getQcFlvUrl())){
                    holder.statusView.setVisibility(View.GONE);
                }
                holder.closeView.setVisibility(View.GONE);
                holder.statusView.setImageResource(R.mipmap._zhibozhong);
                holder.titleView.setTextColor(Color.parseColor("#000000"));
                holder.teacherView.setTextColor(Color.parseColor("#858585"));
                break;
            case 2:
                if(TextUtils.isEmpty(course.getHlsHdUrl()) && TextUtils.isEmpty(course.getMp4SdUrl()) && TextUtils.isEmpty(course.getHlsMobileUrl())){
                    // 没有回放的时候没有回看图标
                    holder.statusView.setVisibility(View.GONE);
                }
                // Only ended courses show the close label; the other two cases hide it.
                holder.closeView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.mipmap._huikan);
                holder.titleView.setTextColor(Color.parseColor("#000000"));
                holder.teacherView.setTextColor(Color.parseColor("#858585"));
                break;
        }
    }

    /**
     * Divides the millisecond clock by 1000, so start and end times are compared as seconds. At
     * the boundaries, now equal to start gives status 1 and now equal to end gives status 2.
     * Example: start 1000, end 4600 and now 2000 give 1. Only 0, 1 or 2 is returned, so both
     * switches cover every case.
     */
    private int getCourseStatus(MySeniorCourseBean.DataBean.CoursesBean course){
        long startTime = course.getStartTime();
        long endTime = course.getEndTime();

        long currentTime = TimeUtils.getNowMills() / 1000;

        int status;
        if (currentTime < startTime) {
            status = 0;
        } else if (currentTime < endTime) {
            status = 1;
        } else {
            status = 2;
        }
        return status;
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {

        private final TextView dataView;
        private final TextView titleView;
        private final TextView teacherView;
        private final TextView closeView;
        private final ImageView statusView;
        private final View clickView;

        public CourseViewHolder(View view) {
            super(view);
            dataView = view.findViewById(R.id.tv_senior_course_data);
            titleView = view.findViewById(R.id.tv_senior_course_title);
            teacherView = view.findViewById(R.id.tv_senior_course_teacher);
            closeView = view.findViewById(R.id.tv_senior_course_close);
            statusView = view.findViewById(R.id.tv_senior_course_status);
            clickView = view.findViewById(R.id.just_for_click);
        }
    }
}
