/*
 * Shows a pager of product banners with a row of dot indicators, kept at a fixed aspect ratio.
 * onData stores a non-empty banner list and calls onShow, which builds the adapter, starts the
 * pager in the middle of its page range and draws one dot per banner. On each page change the
 * pager position is mapped back to a banner index to move the highlighted dot, and the first and
 * last pages jump inward. startAutoScroll and stopAutoScroll own a Timer that advances one page
 * every six seconds, and touch events stop it while a finger is down and restart it on release.
 */
package cn.quavivio.model.product.recommend;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.quavivio.R;
import cn.talrolor.base.BaseContentView;
import cn.quavivio.bean.product.ProductBannerBean;
import cn.quavivio.model.product.adapter.BannerPagerAdapter;
import cn.quavivio.util.LogWrapper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*产品的banner*/
public class BannerCarousel extends BaseContentView implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager viewPager;

    /**
     * Six density-independent pixels converted to pixels and rounded, e.g. 12 px at density 2.0 (6
     * × 2 + 0.5, truncated).
     */
    int dotMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources()
            .getDisplayMetrics()) + 0.5f);
    private RelativeLayout rootLayout;
    //最外层dot容器
    private LinearLayout dotContainer;
    private ImageView dotView;
    private Timer timer;
    private TimerTask timerTask;
    //底部dot小圆点尺寸大小
    private int dotSize;
    private ImageView dotItem;
    private List<ProductBannerBean.DataBean.BannersBean> banners;
    private LinearLayout.LayoutParams dotLayoutParams;
    private BannerPagerAdapter adapter;
    private int currentPage;

    public BannerCarousel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.fragment_home_carousel, null);
        viewPager = view.findViewById(R.id.carousel_vewpager);
        rootLayout = view.findViewById(R.id.carousel_root);
        dotContainer = view.findViewById(R.id.carousel_adddot);
        dotContainer.setVisibility(View.VISIBLE);
        // Fires on every layout pass, keeping the banner height at 0.466 of its width; a 1080 px
        // wide root becomes 503 px tall.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                layoutParams.height = (int) (rootLayout.getWidth() * 0.466F);
                rootLayout.setLayoutParams(layoutParams);
            }
        });
        return view;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        if (data == null) {
            LogWrapper.log("Banner数据为空");
        } else {
            banners = (List<ProductBannerBean.DataBean.BannersBean>) data;
            if (banners.size() != 0) {
                onShow();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        adapter = new BannerPagerAdapter(context, banners);
        viewPager.setAdapter(adapter);
        // Starting at banners.size() * 3 allows swiping backward at once; with four banners this
        // is page 12, which is banner 0 and matches the first dot highlighted below. It runs
        // before the page-change listener is added, so it does not reach onPageSelected.
        viewPager.setCurrentItem(banners.size() * 3);
        //添加dot小圆点
        if (dotContainer.getChildCount() != 0) {
            // Clears the dots from an earlier onShow so new data does not append a second row.
            dotContainer.removeAllViews();
        }

        // A single banner gets no dots, and startAutoScroll also refuses to run for it.
        if (banners.size() == 1) {
            dotContainer.setVisibility(View.GONE);
        } else {
            if (context.getResources().getDisplayMetrics().density < 2) {
                dotSize = 8;
            } else {
                dotSize = 15;
            }
            for (int i = 0; i < banners.size(); i++) {
                dotView = new ImageView(context);
                // The view is added before its layout params are read, because only then does it
                // carry the LinearLayout.LayoutParams the container generated; read earlier they
                // would be null.
                dotContainer.addView(dotView);

                // Index 0 gets the highlighted image to match the starting page; selectDot
                // switches between the same two images.
                dotView.setImageResource(i == 0 ? R.mipmap.slide_03 : R.mipmap.slide_05);
                dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dotLayoutParams = (LinearLayout.LayoutParams) dotView.getLayoutParams();
                dotLayoutParams.height = dotSize;
                dotLayoutParams.width = dotSize;
                dotLayoutParams.rightMargin = dotSize;
                dotView.setLayoutParams(dotLayoutParams);
            }
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
    }


    public void startAutoScroll() {

        // Requires onData to have set banners; the timer null check keeps repeated calls, such as
        // several ACTION_UP events, from starting a second timer.
        if (banners.size() > 1 && timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            currentPage = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 6000L, 6000L);
        }
    }


    public void stopAutoScroll() {
        // Both references are cleared because a cancelled Timer cannot be scheduled again;
        // startAutoScroll then builds fresh ones.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogWrapper.logTagged("bbb", "stopScroll: 取消timer");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // At either end the pager jumps to banners.size() * 8 plus the current banner, e.g. 35
        // from page 299 with four banners, so the same banner stays. The dot is then chosen by
        // the nested callback for the new position.
        if (position == 0 || position == 299) {
            viewPager.setCurrentItem(banners.size() * 8 + position % banners.size());
            return;
        }
        // With four banners, page 13 highlights dot 1.
        selectDot(position % banners.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * position is a banner index, not a pager position; every other dot gets the plain image.
     */
    public void selectDot(int position) {
        if (dotContainer.getChildCount() != 0) {
            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                dotItem = (ImageView) dotContainer.getChildAt(i);
                dotItem.setImageResource(position == i ? R.mipmap.slide_03 : R.mipmap.slide_05);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps parent views from taking over the gesture while the pager is touched.
        viewPager.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //指头按压在ViewPager上后,停止广告自动滚动
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                //指头离开ViewPager后,开启自动滚动
                startAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                //指头在ViewPager上移动
                if (timer != null) {
                    stopAutoScroll();
                }
                break;
        }
        // Returning false leaves the event to the ViewPager's own swipe handling; actions other
        // than these three, such as ACTION_CANCEL, leave the timer as it is.
        return false;
    }


}
