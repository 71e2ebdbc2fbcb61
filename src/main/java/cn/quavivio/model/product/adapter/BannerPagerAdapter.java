/*
 * Supplies carousel pages to a ViewPager from a list of banner beans. It imitates an endless loop
 * by reporting 300 pages and mapping each page back onto the list with a modulo. Each page
 * inflates its own layout, loads the image with Glide and shows the title. A tap logs a statistics
 * event, then opens either the banner's link in a web view or a screen chosen by targetType. Each
 * page view is also the key object, so it is added to the container here and removed by
 * destroyItem.
 */
package cn.quavivio.model.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.product.ProductBannerBean;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.model.me.activity.my.MySeniorCourseActivity;
import cn.quavivio.model.product.activity.InfoWebViewActivity;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;
import cn.quavivio.util.ViewUtils;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * These view fields, including blackMask, point at the page instantiated most recently. The
     * pager builds neighbouring pages ahead of time, so they need not belong to the page on
     * screen.
     */
    private ImageView imageView;
    private TextView bigText;
    private TextView smallText;
    private ImageView playIcon;

    private List<ProductBannerBean.DataBean.BannersBean> banners;

    private View itemView;

    public View blackMask;

    public BannerPagerAdapter(Context context, List<ProductBannerBean.DataBean.BannersBean> list) {
        this.context = context;
        this.banners = list;
    }

    @Override
    public int getCount() {
        // A single banner yields one page, so it does not loop. Any other size reports 300 pages,
        // which are folded back onto the list in instantiateItem.
        return banners.size() != 1 ? 300 : 1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough here.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        itemView = View.inflate(context, R.layout.item_home_carousel, null);

        imageView = itemView.findViewById(R.id.item_home_carousel_image);
        bigText = itemView.findViewById(R.id.item_home_carousel_big);
        smallText = itemView.findViewById(R.id.item_home_carousel_small);
        playIcon = itemView.findViewById(R.id.item_i_can_play);
        blackMask = itemView.findViewById(R.id.item_banner_black);

        // Maps the pager index onto the list. With 3 banners, page 7 shows banner 7 % 3 = 1.
        position = position % banners.size();
        final int finalPosition = position;

        final ProductBannerBean.DataBean.BannersBean bean = banners.get(position);

        int targetId = bean.getTargetId();
        int targetType = bean.getTargetType();
        final String url = bean.getBannerImgUrl();
        String title = bean.getTitle();
        final String linkUrl = bean.getLinkUrl();

        Glide.with(context).load(ViewUtils.fixUrlScheme(url))
                .placeholder(R.mipmap.placeholder_banner_650_396)
                .error(R.mipmap.placeholder_banner_650_396).into(imageView);
        bigText.setText(title);

        playIcon.setVisibility(View.GONE);

        imageView.setOnClickListener((v) -> {
            // The event name uses the 1-based list index, so the second banner logs "Banner2_2.1".
            StatService.onEvent(context, "Banner" + (finalPosition + 1) + "_2.1", "pass", 1);
            // A non-empty linkUrl takes priority over targetType. The title and link are passed to
            // WebViewActivity, with useMyTitle set to true.
            if (!TextUtils.isEmpty(linkUrl)){
                final Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",linkUrl);
                intent.putExtra("useMyTitle",true);
                context.startActivity(intent);
            }else{
                // targetType 1 opens a consult detail, 2 plays a course video by id, 3 posts
                // IntPair(1) on the default EventBus, 4 opens the user's courses and 5 opens an
                // info web view. Any other value does nothing.
                switch (targetType) {
                    case 1:
                        //资讯数据
                        ConsultDetailActivity.launch(context,targetId,title,"none",0);
                        break;
                    case 2:
                        //课程章节
                        final Intent detailIntent = new Intent(context, CoursePracticePlayActivity.class);
                        detailIntent.putExtra("video_detail_id", targetId);
                        context.startActivity(detailIntent);
                        break;
                    case 3:
                        EventBus.getDefault().post(new IntPair(1));
                        break;
                    case 4:
                        //我的课程
                        final Intent intent4 = new Intent(context, MySeniorCourseActivity.class);
                        context.startActivity(intent4);
                        break;
                    case 5:
                        InfoWebViewActivity.start(context,targetId);
                        break;
                }
            }
        });
        // The page must be attached before it is returned, because destroyItem later removes the
        // same object from the container.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
