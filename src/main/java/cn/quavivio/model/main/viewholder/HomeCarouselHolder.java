/*
 * Runs an endless-looking banner carousel with one indicator dot per banner and a timed
 * auto-advance. onData stores the banner list and, when it is not empty, calls onShow. onShow
 * builds the pager adapter and the dots, and registers this object as both page-change and touch
 * listener. Each page selection maps the position to a banner index for the dots. Touch events
 * stop the shared Timer on press or drag and restart it on release. startAutoScroll and
 * stopAutoScroll both work on the same timer and task fields.
 */
package cn.quavivio.model.main.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.main.adapter.BannerPagerAdapter;
import cn.quavivio.util.LogWrapper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeCarouselHolder extends BaseContentView implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private List<SplashAdBean.DataBean.BannersBean> banners;
    private ViewPager viewPager;
    private BannerPagerAdapter bannerAdapter;
    private int dotSize;
    private ImageView dotView;
    private LinearLayout.LayoutParams dotParams;
    private ImageView dotTempView;
    private RelativeLayout rootLayout;
    private LinearLayout dotContainer;
    private TimerTask autoScrollTask;
    private Timer autoScrollTimer;
    /**
     * Pager item read just before each timed advance.
     */
    private int currentPage;

    public HomeCarouselHolder(Context context) {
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
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params=rootLayout.getLayoutParams();
                // Keeps the root's height at 0.466 of its width on every layout pass; a 1080 px
                // wide root becomes 503 px tall.
                params.height= (int) (rootLayout.getWidth()*0.466f);
                rootLayout.setLayoutParams(params);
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
            /**
             * 轮播数据加载成功
             */
            banners = (List<SplashAdBean.DataBean.BannersBean>) data;
            // An empty list leaves the pager and dots untouched.
            if (banners.size() != 0) {
                onShow();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // A new adapter is built on each call, so onShow can run again with fresh banners.
        bannerAdapter = new BannerPagerAdapter(context, banners);
        viewPager.setAdapter(bannerAdapter);
        // Starts several laps into the item range instead of at item 0; with 4 banners the pager
        // opens at item 12, which is banner 0.
        viewPager.setCurrentItem(banners.size() * 3);
        if (dotContainer.getChildCount() != 0)
            dotContainer.removeAllViews();
        // Dot size is in pixels: 8 below density 2 and 15 at or above it, which also sets the gap
        // to the next dot.
        if (context.getResources().getDisplayMetrics().density < 2) {
            dotSize = 8;
        } else {
            dotSize = 15;
        }
        for (int i = 0; i < banners.size(); i++) {
            dotView = new ImageView(context);
            // The dot is added before its layout params are read, because addView gives it the
            // LinearLayout.LayoutParams that the cast below needs.
            dotContainer.addView(dotView);
            // Only the first dot starts in the selected image, matching the banner shown first.
            dotView.setImageResource(i == 0 ? R.mipmap.slide_03 : R.mipmap.slide_05);
            dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            dotParams = (LinearLayout.LayoutParams) dotView.getLayoutParams();
            dotParams.height = dotSize;
            dotParams.width = dotSize;
            dotParams.rightMargin = dotSize;
            dotView.setLayoutParams(dotParams);
        }
        // Removing before adding keeps a single registration when onShow runs more than once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
    }

    public void startAutoScroll() {
        // A running timer blocks a second one, so repeated calls, such as several ACTION_UP
        // events, do not stack timers.
        if (autoScrollTimer == null) {
            autoScrollTimer = new Timer();
            // The task casts context to Activity so it can post to the UI thread, so this holder
            // must be built with an Activity context.
            autoScrollTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Advances one item from wherever the pager is now, so a manual swipe
                            // is kept.
                            currentPage = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                    });
                }
            };
            // First advance after 6 s, then every 6 s until stopAutoScroll.
            autoScrollTimer.schedule(autoScrollTask, 6000, 6000);
        }
    }

    /**
     * Safe to call when nothing is running. Both fields are reset, so startAutoScroll can create a
     * new timer afterwards.
     */
    public void stopAutoScroll() {
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
            LogWrapper.logTagged("bbb", "stopScroll: 取消timer");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        // Selecting item 0 or 299 jumps, without animation, to item banners.size() * 8 plus the
        // current banner, away from those edges. With 4 banners, item 299 jumps to item 35, the
        // same banner.
        if (position == 0 || position == 299) {
            viewPager.setCurrentItem(banners.size() * 8 + position % banners.size(), false);
        }
        // Reduces the pager item to a banner index: item 13 with 4 banners lights dot 1.
        updateDots(position % banners.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Highlights the dot at the given index and shows every other dot as unselected.
     */
    public void updateDots(int index) {
        if (dotContainer.getChildCount() != 0) {
            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                dotTempView = (ImageView) dotContainer.getChildAt(i);
                dotTempView.setImageResource(index == i ? R.mipmap.slide_03 : R.mipmap.slide_05);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        viewPager.requestDisallowInterceptTouchEvent(true);//禁止父布局拦截touch事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arrive many times per drag, so the timer is stopped only on the first move
                // that finds it running.
                if (autoScrollTimer != null) {
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still handles the swipe.
        return false;
    }
}
