/*
 * Supplies the pages for BannerCarousel, inflating one view per page with a Glide-loaded image,
 * the title and a click handler. The click handler logs statistics and opens the banner through
 * BannerNavigator. More than one banner yields 300 virtual pages that map onto the list by modulo,
 * which lets the carousel scroll as if endless.
 */
package cn.quavivio.model.ziXuanGu.adapter;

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

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<SplashAdBean.DataBean.BannersBean> banners;
    private Context context;
    /**
     * This field and the view fields below are overwritten by each instantiateItem call. They hold
     * the page built most recently, which ViewPager may have created for a neighbour rather than
     * for the visible page.
     */
    private View itemView;
    private ImageView carouselImage;
    private TextView bigText;
    private TextView smallText;
    private ImageView playIcon;
    public View currentView;

    public BannerPagerAdapter(Context context, List<SplashAdBean.DataBean.BannersBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A single banner gets one page, so it cannot be swiped. Otherwise 300 pages cycle through
        // the list.
        return banners.size()==1 ? 1 : 300;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        itemView = View.inflate(context, R.layout.item_home_carousel, null);
        carouselImage = itemView.findViewById(R.id.item_home_carousel_image);
        bigText = itemView.findViewById(R.id.item_home_carousel_big);
        smallText = itemView.findViewById(R.id.item_home_carousel_small);
        playIcon = itemView.findViewById(R.id.item_i_can_play);
        currentView = itemView.findViewById(R.id.item_banner_black);

        // Maps the virtual position to a banner; e.g. with 4 banners, position 13 gives banner 1.
        position %= banners.size();
        final int index = position;
        final SplashAdBean.DataBean.BannersBean bean = banners.get(index);
        bean.getTargetId();
        bean.getTargetType();
        final String imgUrl = bean.getBannerImgUrl();
        final String title = bean.getTitle();
        bean.getLinkUrl();


        Glide.with(context).load(ViewUtils.fixUrlScheme(imgUrl))
                .placeholder(R.mipmap.placeholder_banner_650_396)
                .error(R.mipmap.placeholder_banner_650_396)
                .into(carouselImage);

        bigText.setText(title);


            playIcon.setVisibility(View.GONE);

        // Event names use the 1-based banner number; e.g. the third banner logs Banner3_2.1.
        carouselImage.setOnClickListener(click -> {
            //添加百度数据
            StatService.onEvent(context, "Banner" + (index + 1) + "_2.1", "pass", 1);
            PageStats.trackPage(context, "OptionalStockBanner" + (index + 1) + ": " + title);
            //点击跳转
            BannerNavigator.openBanner(context, bean);
        });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
