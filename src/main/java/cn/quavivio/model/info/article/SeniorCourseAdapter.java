/*
 * Shows up to four videos from one ListsBean as cards in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder pass to the public createSeniorHolder and bindSeniorCourse. Each bind sets the
 * title, sizes the cover after layout to 45% of the screen width, loads the cover with Glide and
 * makes a tap open CoursePracticePlayActivity for that video.
 */
package cn.quavivio.model.info.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.video.VideoFragBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;

import com.bumptech.glide.Glide;

public class SeniorCourseAdapter extends RecyclerView.Adapter {

    /**
     * The single source of rows; its video list must be non-null for getItemCount and binding.
     */
    private VideoFragBean.DataBean.ListsBean listsBean;
    private Context context;

    public SeniorCourseAdapter(Context context, VideoFragBean.DataBean.ListsBean listsBean) {
        this.listsBean = listsBean;
        this.context = context;
    }

    @Override
    public SeniorCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createSeniorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final SeniorCourseViewHolder holder = (SeniorCourseViewHolder) holder1;
        bindSeniorCourse(holder, position);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at four. For example, 7 videos give 4 rows and 2 videos give 2.
        return listsBean.getVideos().size() <= 4 ? listsBean.getVideos().size() : 4;
    }

    public SeniorCourseViewHolder createSeniorHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes in item_card_senior
        // are not applied.
        return new SeniorCourseViewHolder(View.inflate(context, R.layout.item_card_senior, null));
    }

    public void bindSeniorCourse(final SeniorCourseViewHolder holder, final int position) {
        holder.titleView.setText(listsBean.getVideos().get(position).getTitle());
        // The listener removes itself on the first layout pass, so the cover is resized once per
        // bind.
        ViewTreeObserver vto = holder.titleView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Precondition: the context passed to the constructor must be an Activity, or this
                // cast fails.
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                ViewGroup.LayoutParams lp = holder.coverView.getLayoutParams();
                int width = display.getWidth();
                // For example, a 1080-pixel-wide display gives a 486 by 270 cover (1080 × 0.45 ×
                // 0.556 ≈ 270.2, truncated).
                lp.width = (int) (width * 0.45f);//屏幕的0.45
                lp.height = (int) (width * 0.45f * 0.556f);
                holder.coverView.setLayoutParams(lp);
            }
        });

        Glide.with(context).load(ViewUtils.fixUrlScheme(listsBean.getVideos().get(position).getCoverMobileImageUrl()))
                .error(R.mipmap.placeholder_video_327_182)
                .placeholder(R.mipmap.placeholder_video_327_182)
                .crossFade(1000)
                .into(holder.coverView);

        // The click uses the position captured at bind time to pick the video.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CoursePracticePlayActivity.class);
                intent.putExtra("video_detail_id", listsBean.getVideos().get(position).getVideoinfoId());
                intent.putExtra("info_video_callname", listsBean.getVideos().get(position).getCategoryNameEn());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the card's root, title and cover views, found once when the holder is created.
     */
    class SeniorCourseViewHolder extends RecyclerView.ViewHolder{
        private final View rootView;
        private final TextView titleView;
        private final ImageView coverView;

        public SeniorCourseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.senior_course_title);
            coverView = itemView.findViewById(R.id.senior_course_image);
        }
    }
}
