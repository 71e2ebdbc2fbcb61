/*
 * Binds each list item, cast to ProductInfoBean.DataBean.ChoiceinfoBean, into an
 * item_info_top_img_2 row showing a title, a relative publish time and a wide image loaded by
 * Glide. convert is the library's per-row callback and only forwards to the protected
 * bindTopImage, so a subclass can override the binding alone.
 */
package cn.quavivio.model.product.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.product.ProductInfoBean;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 文章列表线条图片样式的Adapter
 */

public class InfoTopImageAdapter extends BaseQuickAdapter {
    public InfoTopImageAdapter(List data) {
        super(R.layout.item_info_top_img_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTopImage(helper, (ProductInfoBean.DataBean.ChoiceinfoBean)item);
    }

    protected void bindTopImage(BaseViewHolder helper, ProductInfoBean.DataBean.ChoiceinfoBean bean){
        helper.setText(R.id.item_info_title, bean.getTitle());
        helper.setText(R.id.item_info_time, DateUtils.formatRelativeTime(bean.getPublicTime()));
        ImageView imageView = helper.getView(R.id.item_info_top_img);
        // Set visible on every bind so that a recycled row always shows the image view.
        imageView.setVisibility(View.VISIBLE);
        ViewUtils.setImageSize(imageView, 0.925f, 0.276f);
        // Glide is bound to the application instance, not an activity. The same drawable is shown
        // while loading and on failure, and the image fades in over 1000 ms.
        Glide.with(MyApplication.getInstance()).load( ViewUtils.fixUrlScheme(bean.getArticleMobileImageUrl()) )
                .error(R.mipmap.placeholder_info_top_667_145)
                .placeholder(R.mipmap.placeholder_info_top_667_145)
                .crossFade(1000)
                .into(imageView);
    }
}
