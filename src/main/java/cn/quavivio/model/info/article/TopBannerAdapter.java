/*
 * Shows banner items in the same top-image layout as the article list's type 0 rows. It binds the
 * title, read colour and banner image, and hides the recommend tag and the time view, since
 * banners set neither.
 */
package cn.quavivio.model.info.article;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopBannerAdapter extends BaseQuickAdapter<SplashAdBean.DataBean.BannersBean, BaseViewHolder> {


    public TopBannerAdapter(List<SplashAdBean.DataBean.BannersBean> data) {
        super(R.layout.item_info_top_img_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SplashAdBean.DataBean.BannersBean item) {
        convertBanner(helper, item);
    }

    protected void convertBanner(BaseViewHolder helper, SplashAdBean.DataBean.BannersBean item) {
        helper.setText(R.id.item_info_title, item.getTitle());
        // The click on item_container goes to the adapter's child-click listener, not a listener
        // set in this class.
        helper.addOnClickListener(R.id.item_container);

        helper.setVisible(R.id.item_info_recommend, false);
        helper.setVisible(R.id.item_info_time, false);
        // Both branches set a colour so a recycled view does not keep a previous row's read grey.
        if (item.isReaded) {
            helper.setTextColor(R.id.item_info_title, ContextCompat.getColor(mContext, R.color.gary_c5));
        } else {
            helper.setTextColor(R.id.item_info_title, ContextCompat.getColor(mContext, R.color.black));
        }

        ImageView imageView = helper.getView(R.id.item_info_top_img);
        imageView.setVisibility(View.VISIBLE);
        // These ratios match the type 0 rows in InfoArticleAdapter, so both lists size this image
        // the same way.
        ViewUtils.setImageSize(imageView, 0.925f, 0.276f);
        Glide
                .with(MyApplication.getInstance())
                .load(ViewUtils.fixUrlScheme(item.getBannerImgUrl()))
                .error(R.mipmap._lng_zwt)
                .placeholder(R.mipmap._lng_zwt)
                .crossFade(1000)
                .into(imageView);

    }

}
