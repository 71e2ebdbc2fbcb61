/*
 * Binds teacher comment items into a row layout supplied by the caller. Each row shows the
 * author's screen name, a formatted publish time, the comment content and an avatar loaded with
 * Glide.
 */
package cn.quavivio.model.product.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.product.TeacherOpinionBean;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 老师点评的Adapter
 */

public class TeacherOpinionAdapter extends BaseQuickAdapter {
    public TeacherOpinionAdapter( @LayoutRes int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindOpinionItem(helper,(TeacherOpinionBean.DataBean.ListsBean)item);
    }

    protected void bindOpinionItem(BaseViewHolder helper, TeacherOpinionBean.DataBean.ListsBean bean){
        helper.setText(R.id.tv_teacher_opinion_name,bean.getScreenName());
        // The numeric publish time becomes a String by concatenation, because formatTimeString
        // takes a String.
        helper.setText(R.id.tv_teacher_opinion_time, DateUtils.formatTimeString(bean.getPublicTime()+""));
        helper.setText(R.id.tv_teacher_opinion_content,bean.getContent());
        ImageView imageView = helper.getView(R.id.civ_teacher_opinion_head);
        // Glide is bound to the application instance. Only an error image is set, with no loading
        // placeholder, and the avatar fades in over 1000 ms.
        Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(bean.getProfileImgMobile()))
                .error(R.mipmap._touxiangdengluhuizheng)
                .crossFade(1000)
                .into(imageView);
    }
}
