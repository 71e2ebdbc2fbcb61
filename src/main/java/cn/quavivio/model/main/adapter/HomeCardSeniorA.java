/*
 * Feeds a RecyclerView with at most four senior-course cards taken from a list of video beans.
 * onCreateViewHolder inflates each card and Butterknife binds its views in the holder.
 * onBindViewHolder fills in the cover image, title and video id for a position, resizes the image
 * to the screen width once layout has run, and sets a click that opens the practice player for
 * that video. The context must be a MainActivity for the resize step to work.
 */
package cn.quavivio.model.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quavivio.R;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeCardSeniorA extends RecyclerView.Adapter {

    private Context            context;
    private List<HomeNiukeBean.DataBean.VideosBean> videos;
    /**
     * Overwritten on every bind with the bean for the position being bound, so it only holds the
     * latest item; the click handler reads from videos by position rather than from this field.
     */
    private HomeNiukeBean.DataBean.VideosBean       currentVideo;

    public HomeCardSeniorA(Context context, List<HomeNiukeBean.DataBean.VideosBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_card_senior, null);//加载item布局
        return new ItemViewHolder(view);
    }


    public void bindItem(final ItemViewHolder holder, final int position) {//绑定数据
        currentVideo = videos.get(position);
        ViewGroup.LayoutParams      layoutParams = holder.mImage.getLayoutParams();//取图片控件当前的布局参数

        // Sizing waits for a global layout pass, and the listener removes itself on its first
        // call, so it runs once per bind.
        holder.mImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                holder.mImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This cast needs the adapter's context to be a MainActivity; any other context
                // throws ClassCastException when layout fires.
                int windowWidth = ((MainActivity) context).getWindowManager().getDefaultDisplay().getWidth();
                layoutParams.width = (int) (windowWidth * 0.45f);//控件的宽设成屏幕宽度的0.45
                // Example: a 1080-pixel-wide display gives a width of (int) 486.0 = 486 and a
                // height of (int)(1080 × 0.45 × 0.556) = 270.
                layoutParams.height = (int) (windowWidth * 0.45f * 0.556f);//控件的高按宽度的0.556倍设置
                holder.mImage.setLayoutParams(layoutParams);
            }
        });

        // The cover URL goes through ViewUtils.fixUrlScheme before Glide loads it, and the same
        // placeholder image shows while loading and on failure.
        Glide.with(context).load(ViewUtils.fixUrlScheme(currentVideo.getCoverMobileImageUrl()))
                .placeholder(R.mipmap.placeholder_video_327_182)
                .error(R.mipmap.placeholder_video_327_182)
                .into(holder.mImage);

        holder.mTitle.setText(currentVideo.getTitle());
        holder.videoId = currentVideo.getVideoinfoId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(context, CoursePracticePlayActivity.class);
                // position is the final parameter captured at bind time, so the extra carries the
                // id of the video bound to this card.
                intent.putExtra("video_detail_id", videos.get(position).getVideoinfoId());
                intent.putExtra("info_video_callname", "cdw");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the shown items at four. A shorter list shows every item, and an empty list gives
        // zero.
        return videos.size() > 4 ? 4 : videos.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.senior_course_image) ImageView mImage;
        @BindView(R.id.senior_course_title) TextView  mTitle;
        @BindView(R.id.senior_course_teacher) TextView       mTeacher;
        int videoId;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
