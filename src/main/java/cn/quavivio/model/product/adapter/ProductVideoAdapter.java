/*
 * Binds course schedule items into item_product_video rows: title, relative start time, a cover
 * image, and one of three status labels. The label is chosen by comparing the current time with
 * the item's start and end times, all in seconds since the epoch.
 */
package cn.quavivio.model.product.adapter;

import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.bean.product.ProductVideoBean;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 产品服务部分的直播与录播的Adapter
 */

public class ProductVideoAdapter extends BaseQuickAdapter {
    public ProductVideoAdapter(List data) {
        super(R.layout.item_product_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCourseItem(helper,(ProductVideoBean.DataBean.CourseSchedulesBean)item);
    }

    protected void bindCourseItem(BaseViewHolder helper, ProductVideoBean.DataBean.CourseSchedulesBean bean){
        helper.setText(R.id.item_info_title, bean.getTitle());
        helper.setText(R.id.item_info_time, DateUtils.formatRelativeTime(bean.getStartTime()));
        // Milliseconds are divided by 1000 so the current time is in seconds, like the bean's
        // times. With start 1000 and end 2000: now 999 shows the upcoming label, now 2001 the
        // replay label, and now 1000, 1500 or 2000 the live label.
        long nowTime = System.currentTimeMillis()/1000;
        if (nowTime < bean.getStartTime()){
            helper.setVisible(R.id.tv_product_video_prepare,true);
            helper.setVisible(R.id.tv_product_video_now,false);
            helper.setVisible(R.id.tv_product_video_backplay,false);
            // The numeric start time becomes a String by concatenation before formatting, and the
            // suffix "直播" is appended.
            String preTime = DateUtils.formatTimeString(""+bean.getStartTime())+"直播";
            helper.setText(R.id.tv_product_video_prepare,preTime);
        }else if (nowTime > bean.getEndTime()){
            helper.setVisible(R.id.tv_product_video_prepare,false);
            helper.setVisible(R.id.tv_product_video_now,false);
            helper.setVisible(R.id.tv_product_video_backplay,true);
        }else if (nowTime >=bean.getStartTime()&&nowTime<=bean.getEndTime()){
            helper.setVisible(R.id.tv_product_video_prepare,false);
            helper.setVisible(R.id.tv_product_video_now,true);
            helper.setVisible(R.id.tv_product_video_backplay,false);
        }
        ImageView imageView = helper.getView(R.id.senior_course_image);
        // Unlike the other image adapters, this load uses the adapter's mContext and has no
        // cross-fade. One placeholder covers both loading and error.
        Glide.with(mContext).load(ViewUtils.fixUrlScheme(bean.getCoverMobileImageUrl()))
                    .placeholder(R.mipmap.placeholder_video_327_182)
                    .error(R.mipmap.placeholder_video_327_182)
                    .into(imageView);

    }
}
