/*
 * Binds each column video row through BaseQuickAdapter, which inflates item_knowledge_column for
 * every item in the list it was given. Each row gets its cover through Glide, with a placeholder
 * and an error image, and its title. The teacher text view shows the release time formatted by
 * DateUtils.formatRelativeTime.
 */
package cn.quavivio.model.video.adapter;

import android.widget.ImageView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.video.VideoColumnsBean;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class KnowledgeColumnAdapter extends BaseQuickAdapter<VideoColumnsBean.DataBean.VideosBean, BaseViewHolder> {
    public KnowledgeColumnAdapter(List<VideoColumnsBean.DataBean.VideosBean> data) {
        super(R.layout.item_knowledge_column, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoColumnsBean.DataBean.VideosBean item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder holder, VideoColumnsBean.DataBean.VideosBean item){
        ImageView imageView = holder.getView(R.id.item_knowledge_column_image);
        Glide.with(MyApplication.getInstance())
                .load(ViewUtils.fixUrlScheme(item.getCoverMobileImageUrl()))
                .error(R.mipmap.placeholder_video_327_182)
                .placeholder(R.mipmap.placeholder_video_327_182)
                .crossFade(1000)
                .into(imageView);
        holder.setText(R.id.item_knowledge_column_title,item.getTitle());
        // The view with the teacher id shows the relative release time, not a teacher name.
        holder.setText(R.id.item_knowledge_column_teacher, DateUtils.formatRelativeTime(item.getReleasedAt()));
    }

}
