/*
 * Feeds the practice page's related-course grid: each card shows a video title and a cover loaded
 * with Glide, sized by ViewUtils. A tap finishes the hosting CoursePracticePlayActivity and starts
 * a new one with the chosen video's id and category, so the adapter must be built with that
 * activity as its context.
 */
package cn.quavivio.model.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.video.VideoDetailBean;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class CourseCardAdapter extends RecyclerView.Adapter {
    private List<VideoDetailBean.DataBean.VideosBean> videos;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CourseCardHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent,viewType);
    }


    public CourseCardAdapter(Context context, List<VideoDetailBean.DataBean.VideosBean> videos){
        this.videos = videos;
        this.context = context;
    }



    /**
     * Inflates the card without a parent, so the layout's own root size attributes are not applied
     * to the card.
     */
    public CourseCardHolder createCardHolder(ViewGroup parent,int viewType){
        return new CourseCardHolder(View.inflate(context, R.layout.item_card_senior,null));
    }

    /**
     * Does nothing when the list is null; otherwise it sets the title, sizes the cover, loads the
     * fixed-scheme image with a placeholder and error image, and sets the click.
     */
    public void bindCard(CourseCardHolder holder,final int position){
        if (videos != null) {
            holder.titleView.setText(videos.get(position).getTitle());
            ViewUtils.setImageSize(holder.coverView,0.45f,0.556f);

            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(videos.get(position).getCoverMobileImageUrl()))
                    .error(R.mipmap.placeholder_video_327_182)
                    .placeholder(R.mipmap.placeholder_video_327_182)
                    .crossFade(1000)
                    .into(holder.coverView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CoursePracticePlayActivity) context).finish();
                    Intent intent = new Intent(CourseCardAdapter.this.context,CoursePracticePlayActivity.class);
                    intent.putExtra("video_detail_id",videos.get(position).getVideoinfoId());
                    intent.putExtra("info_video_callname",videos.get(position).getCategoryNameEn());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list the activity handed over.
        return videos.size();
    }

    class CourseCardHolder extends RecyclerView.ViewHolder{
        private final View rootView;
        private final TextView titleView;
        private final ImageView coverView;

        public CourseCardHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = rootView.findViewById(R.id.senior_course_title);
            coverView = rootView.findViewById(R.id.senior_course_image);
        }
    }
}
