/*
 * Pager adapter that inflates one carousel page per position and shows a banner image loaded with
 * Glide and its title. Tapping a page opens the banner through BannerNavigator. With more than one
 * banner it reports 300 positions and maps each one onto the list with a modulo, so the pager can
 * be swiped far in both directions; a single banner gives one page. Each page view is its own key:
 * it is added to the container here and removed again in destroyItem.
 */
package cn.quavivio.model.live2.carousel;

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

    private Context context;
    private List<SplashAdBean.DataBean.BannersBean> banners;
    private ImageView bannerImage, playIcon;
    private TextView bigTitle, smallTitle;
    /**
     * Reassigned on every instantiateItem call, so this and the other view fields point at the
     * most recently inflated page, which may not be the one on screen.
     */
    public View blackMask;
    private View itemView;


    public BannerPagerAdapter(Context context, List<SplashAdBean.DataBean.BannersBean> list) {
        this.context = context;
        this.banners = list;
    }

    @Override
    public int getCount() {
        return banners.size() != 1 ? 300 : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        itemView = View.inflate(context, R.layout.item_home_carousel, null);
        bannerImage = itemView.findViewById(R.id.item_home_carousel_image);
        bigTitle = itemView.findViewById(R.id.item_home_carousel_big);
        smallTitle = itemView.findViewById(R.id.item_home_carousel_small);
        playIcon = itemView.findViewById(R.id.item_i_can_play);
        blackMask = itemView.findViewById(R.id.item_banner_black);

        // Example: with 3 banners, position 7 maps to banner 1.
        final int pos = position % banners.size();

        final SplashAdBean.DataBean.BannersBean bannersBean = banners.get(pos);

        bannersBean.getTargetId();
        bannersBean.getTargetType();
        String bannerUrl = bannersBean.getBannerImgUrl();
        final String bigTitleString = bannersBean.getTitle();
        bannersBean.getLinkUrl();

        Glide.with(context)
                .load(ViewUtils.fixUrlScheme(bannerUrl))
                .placeholder(R.mipmap.placeholder_banner_650_396)
                .error(R.mipmap.placeholder_banner_650_396)
                .into(bannerImage);

        // 标题大大致介绍
        bigTitle.setText(bigTitleString);

        playIcon.setVisibility(View.GONE);

        bannerImage.setOnClickListener(view -> {
            // Event and page names use the 1-based banner index, so pos 0 is reported as
            // Banner1_2.1.
            StatService.onEvent(context, "Banner" + (pos + 1) + "_2.1", "pass", 1);
            PageStats.trackPage(context, "OptionalStockBanner" + (pos + 1) + ": " + bigTitleString);
            BannerNavigator.openBanner(context, bannersBean);
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
