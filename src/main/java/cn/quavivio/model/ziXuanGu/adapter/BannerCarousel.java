/*
 * Shows banner images in a ViewPager that seems endless, with a row of dots marking the current
 * banner and a timer that pages forward every 6 seconds. onData takes the banner list and calls
 * onShow, which builds a new BannerPagerAdapter, picks the start page, rebuilds the dots and
 * registers this view as page and touch listener. onPageSelected maps the virtual page to a banner
 * index for updateDots. onTouch stops the timer during a gesture and restarts it through
 * startAutoScroll on release. timer and scrollTask are set together and cleared together.
 */
package cn.quavivio.model.ziXuanGu.adapter;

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
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.util.LogWrapper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**轮播图*/
public class BannerCarousel extends BaseContentView implements
        ViewPager.OnPageChangeListener, View.OnTouchListener {
    //轮播图控件
    private ViewPager viewPager;
    //盛放圆点的容器
    private LinearLayout dotContainer;
    //圆点间距
    private LinearLayout.LayoutParams dotParams;
    //每个圆点
    private ImageView dotView;
    private ImageView currentDot;
    //高度变化
    private RelativeLayout rootLayout;
    //自动滚动
    private Timer timer;
    /**
     * A non-null timer means auto scroll is running; stopAutoScroll clears both fields so
     * startAutoScroll can schedule afresh.
     */
    private TimerTask scrollTask;
    //滚动球大小
    private int dotSize;
    //dp转化成的px
    int dotMargin = (int) (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()) + 0.5f);
    //当前页数
    private int currentPage;
    //适配器时数据
    private List<SplashAdBean.DataBean.BannersBean> banners;
    private BannerPagerAdapter adapter;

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
        //按照包图给定的宽高比例去计算当前应该是多高
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on every global layout of the root and keeps the height at 0.344 of the width;
            // e.g. a width of 1080 px gives 371 px, since 371.52 is truncated.
            @Override
            public void onGlobalLayout() {
                //获取到布局参数
                ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                //高度
                layoutParams.height = (int) (rootLayout.getWidth() * 0.344f);
                //设置
                rootLayout.setLayoutParams(layoutParams);
            }
        });
        return view;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // A null list keeps the earlier banners and pages on screen.
        if (data == null) {
            LogWrapper.log("Banner数据为空");

        } else {
            // Unchecked cast: data must be a list of BannersBean. An empty list shows nothing.
            banners = (List<SplashAdBean.DataBean.BannersBean>) data;

            if (banners.size() != 0) {
                onShow();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The start page banners.size()*3 is a multiple of the size, so it maps to banner 0, whose
        // dot is highlighted first, and leaves pages to swipe back through; e.g. 5 banners start
        // at page 15. With one banner the adapter has a single page and ViewPager clamps the index
        // to 0.
        adapter = new BannerPagerAdapter(context, banners);
        //适配器
        viewPager.setAdapter(adapter);
        //ViewPager调配中设置
        viewPager.setCurrentItem(banners.size()*3);

        // 添加小圆点
        if (dotContainer.getChildCount() != 0) {
            // Cleared first so that calling onShow again does not append a second row of dots.
            dotContainer.removeAllViews();
        }
        //轮播图里只有一张图得时候 不需要滚动
        if (banners.size() == 1) {
            dotContainer.setVisibility(View.GONE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
            //获取dpi
            float density = context.getResources().getDisplayMetrics().density;
            // The dot size is in pixels, 8 below density 2 and 15 otherwise. The right margin
            // equals it, so each gap matches the dot diameter.
            if (density < 2) {
                dotSize = 8;
            } else {
                dotSize = 15;
            }

            for (int i = 0; i < banners.size(); i++) {
                dotView = new ImageView(context);
                // Added before getLayoutParams so the container supplies the
                // LinearLayout.LayoutParams that the cast below needs.
                dotContainer.addView(dotView);
                dotView.setImageResource(i == 0 ? R.mipmap.slide_03 : R.mipmap.slide_05);
                dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                dotParams = (LinearLayout.LayoutParams) dotView.getLayoutParams();
                dotParams.height = dotSize;
                dotParams.width = dotSize;
                dotParams.rightMargin = dotSize;
                dotView.setLayoutParams(dotParams);
            }
        }
        // 对viewpager滑动监听
        viewPager.removeOnPageChangeListener(this);
        // Removed first so that repeated onShow calls keep a single registration.
        viewPager.addOnPageChangeListener(this);
        //设置触摸事件
        viewPager.setOnTouchListener(this);
    }

    //自动滚动
    public void startAutoScroll() {
        // The null check keeps a second timer from stacking on a running one.
        if (banners.size() > 1 && timer == null) {
            timer = new Timer();
            scrollTask = new TimerTask() {
                // Timer runs this off the main thread, so the page step is posted to the UI
                // thread, which requires context to be an Activity.
                @Override
                public void run() {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentPage = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                    });
                }
            };
            //定时任务 延迟6秒后启用，然后每隔6秒执行一次
            timer.schedule(scrollTask, 6000, 6000);
        }
    }

    //取消自动滚动轮播图
    public void stopAutoScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogWrapper.logTagged("bbb", "stopScroll: " + "取消timer");
        }
    }

    @Override
    public void onPageScrolled(int index, float v, int index2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Pages 0 and 299 are the ends of the 300 virtual pages. Jumping to size × 8 plus the
        // current banner recentres the pager on the same banner. This stays in range only while
        // there are at most 33 banners, since 34 × 9 - 1 = 305.
        if (index == 0 || index == 299) {
            viewPager.setCurrentItem(banners.size() * 8 + index % banners.size());
        }
        // e.g. 5 banners on page 17 highlight dot 2. The recentring jump fires onPageSelected
        // again for the new page.
        updateDots(index % banners.size());
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    public void updateDots(int index) {
        // Highlights the dot whose position equals index and dims the rest. With one banner there
        // are no dots, so nothing changes.
        if (dotContainer.getChildCount() != 0) {
            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                currentDot = (ImageView) dotContainer.getChildAt(i);
                currentDot.setImageResource(index == i ? R.mipmap.slide_03 : R.mipmap.slide_05);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Keeps parent views from taking over the swipe.
        viewPager.requestDisallowInterceptTouchEvent(true);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                if (timer != null) {
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 开始自动轮播
                startAutoScroll();
                break;
            default:
                break;
        }
        // Returning false lets the ViewPager handle the same events and perform the swipe.
        return false;
    }
}
