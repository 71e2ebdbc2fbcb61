/*
 * Supplies the pages of a looping banner carousel. Each page inflates a fresh item layout, loads
 * the banner image with a placeholder and shows the title. Tapping the image records a page visit
 * through PageStats and then hands the banner to BannerNavigator. A fixed page count larger than
 * the list lets the pager wrap positions onto the banner list, and destroyItem removes whatever
 * view instantiateItem added.
 */
package cn.quavivio.model.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * These view fields are overwritten on every instantiateItem call, so once several pages exist
     * they refer only to the most recently inflated page; the click handler reads the banner data
     * from captured final locals instead.
     */
    private View itemView;
    private ImageView bannerImage;
    private ImageView playIcon;
    private TextView smallTitle;
    private TextView bigTitle;

    private List<SplashAdBean.DataBean.BannersBean> banners;
    private int currentId;

    public View bannerBlackView;

    public BannerPagerAdapter(Context context, List<SplashAdBean.DataBean.BannersBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A constant 300 pages regardless of list size; with 3 banners, positions 0 to 299 map to
        // banners 0, 1, 2 repeating a hundred times.
        return 300;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        itemView = View.inflate(context, R.layout.item_home_carousel, null);
        bannerImage = itemView.findViewById(R.id.item_home_carousel_image);
        bigTitle = itemView.findViewById(R.id.item_home_carousel_big);
        smallTitle = itemView.findViewById(R.id.item_home_carousel_small);
        playIcon = itemView.findViewById(R.id.item_i_can_play);
        bannerBlackView = itemView.findViewById(R.id.item_banner_black);
        // The pager reports a fixed count, so positions wrap around the banner list
        final int index = position % banners.size();
        // banners must be non-empty: with a size of zero the modulo above throws
        // ArithmeticException.
        final SplashAdBean.DataBean.BannersBean banner = banners.get(index);
        final int targetId = banner.getTargetId();
        final int targetType = banner.getTargetType();
        String imageurl = banner.getBannerImgUrl();
        final String title = banner.getTitle();
        banner.getLinkUrl();
        Glide.with(context).load(ViewUtils.fixUrlScheme(imageurl)).placeholder(R.mipmap.placeholder_banner_650_396).error(R.mipmap.placeholder_banner_650_396).into(bannerImage);
        bigTitle.setText(title);
        playIcon.setVisibility(View.GONE);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("banner_mImg:onClick mId---->>>" + currentId, new Object[0]);
                Logger.d("banner_mImg:onClick id---->>>" + targetId, new Object[0]);
                Logger.d("banner,targetType = " + targetType, new Object[0]);
                Logger.d("banner,mTitle = " + title, new Object[0]);
                // The page label uses a one-based index, so the first banner is tracked as
                // "Banner1：" followed by its title.
                PageStats.trackPage(context, "Banner" + (index + 1) + "：" + title);
                BannerNavigator.openBanner(context, banner);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
