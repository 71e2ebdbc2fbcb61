/*
 * Home-page banner carousel made of a ViewPager fed by BannerPagerAdapter, a row of dot indicators
 * and a timer that advances one page every six seconds. onData stores a non-empty banner list and
 * calls onShow, which builds the adapter, starts the pager away from the first virtual page and
 * creates one dot per banner. When a page is selected the dots are recoloured, and at either end
 * of the virtual range the pager jumps back towards the middle. Touching the pager stops the timer
 * and lifting the finger restarts it; both paths share the timer fields, so only one timer runs at
 * a time.
 */
package cn.quavivio.model.live2.carousel;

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

/**
 * 首页轮播view
 */
public class HomeCarouselView extends BaseContentView implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    // 轮播条目集合
    private List<SplashAdBean.DataBean.BannersBean> bannersBeanList;
    // 指示器
    private ImageView adddot;
    /**
     * Holds one ImageView per banner in banner order, so a child's index equals its banner index
     * in updateDots.
     */
    private LinearLayout dotsll;
    // 更新状态时遍历的指示器
    private ImageView currentDot;

    private LinearLayout.LayoutParams lp;
    // 顶部包含viewpager和dots指示器的relativeLayout
    private RelativeLayout topContainerLayout;
    private ViewPager carousel_vewpager;
    private BannerPagerAdapter adapter;
    private Timer timer;
    private TimerTask timerTask;
    private int currentitem;
    private int dotsize;

    // 6dp 对应的像素值
    int sixDpPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, this.context.getResources().getDisplayMetrics()) + 0.5F);

    public HomeCarouselView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.fragment_home_carousel, null);
        carousel_vewpager = view.findViewById(R.id.carousel_vewpager);
        topContainerLayout = view.findViewById(R.id.carousel_root);
        dotsll = view.findViewById(R.id.carousel_adddot);
        dotsll.setVisibility(View.VISIBLE);

        // Fires on every layout pass and keeps the container height at 0.344 of its width; a
        // container 1080 px wide becomes 371 px high.
        topContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = topContainerLayout.getLayoutParams();
                // 获取宽度
                int width = topContainerLayout.getWidth();
                params.height = (int) (width * 0.344f);
                topContainerLayout.setLayoutParams(params);
            }
        });

        return view;
    }

    @Override
    public <T> void onData(T date) {
        super.onData(date);
        if (date == null) {
            LogWrapper.log("Banner数据为空");
        } else {
            bannersBeanList = (List<SplashAdBean.DataBean.BannersBean>) date;
            if (bannersBeanList.size() != 0) onShow();
        }
    }


    @Override
    public void onShow() {
        super.onShow();
        // A new adapter is built on every call. The pager then starts at item size×3, a multiple
        // of the banner count, so it opens on banner 0 with room to swipe backwards; with 4
        // banners it starts at 12.
        adapter = new BannerPagerAdapter(context, bannersBeanList);
        // 设置Adapter
        carousel_vewpager.setAdapter(adapter);
        // 设置Item
        carousel_vewpager.setCurrentItem(bannersBeanList.size() * 3);

        // 每一次添加条目都要清空内部原有条目数据
        if (dotsll.getChildCount() != 0) dotsll.removeAllViews();

        // 只有一条轮播数据
        if (bannersBeanList.size() == 1) {
            // One banner means one page, so no indicator row is shown.
            dotsll.setVisibility(View.GONE);
        } else {
            // 动态创建底部小圆点view
            // 屏幕密度
            float size = context.getResources().getDisplayMetrics().density;
            // The dot size is a raw pixel value, 8 below density 2 and 15 otherwise, and it also
            // serves as the right margin between dots.
            if (size < 2.0) {
                // 低分辨率
                dotsize = 8;
            } else {
                dotsize = 15;
            }
            for (int i = 0; i < bannersBeanList.size(); i++) {
                // 创建指示器view
                adddot = new ImageView(context);
                // The dot is added before its params are read, because addView gives it the
                // default LinearLayout params that getLayoutParams then returns.
                dotsll.addView(adddot);
                // 设置指示器图片资源
                adddot.setImageResource(i == 0 ? R.mipmap.slide_03 : R.mipmap.slide_05);

                adddot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 获取指示器layoutParams
                lp = (LinearLayout.LayoutParams) adddot.getLayoutParams();
                lp.height = dotsize;
                lp.width = dotsize;
                lp.rightMargin = dotsize;
                // 设置layoutParams
                adddot.setLayoutParams(lp);
            }
        }
        // 添加 页面滚动监听
        carousel_vewpager.addOnPageChangeListener(this);
        // 滑动图片暂停 启用松开继续
        carousel_vewpager.setOnTouchListener(this);
    }

    /**
     * 开启自动轮播任务
     */
    public void startAutoScroll() {
        if (bannersBeanList.size() <= 1) return;

        // 如果前一个定时器存在 不走下一步
        if (timer != null) return;

        // The first advance comes six seconds after starting, then one every six seconds.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 主线程UI交互切换图片
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentitem = carousel_vewpager.getCurrentItem();
                        carousel_vewpager.setCurrentItem(currentitem + 1);
                    }
                });
            }
        };
        // 周期性调用执行任务
        timer.schedule(timerTask, 6000L, 6000L);
    }

    /**
     * 停止自动播放,释放timer和timertask
     */
    public void stopAutoScroll() {
        // Both fields are nulled after cancelling so that startAutoScroll can create a new timer;
        // a cancelled Timer cannot be scheduled again.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
            LogWrapper.logTagged("bbb","stopScroll: 取消timer");
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * The dot index is the page number modulo the banner count, the same mapping the adapter uses.
     */
    @Override
    public void onPageSelected(int i) {
        // 设置索引在中间平滑滚动
        if (i == 0 || i == 299) {
            // Example: with 4 banners, reaching page 299 jumps to 36 + 299 % 4 = 39, the same
            // banner near the middle.
            carousel_vewpager.setCurrentItem(bannersBeanList.size() * 9 + i % bannersBeanList.size());
        }
        // 改动状态
        updateDots(i % bannersBeanList.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 改变图片指示器
     *
     * @param position 索引
     */
    public void updateDots(int position) {

        if (dotsll.getChildCount() != 0) {
            for (int ia = 0; ia < dotsll.getChildCount(); ia++) {

                // 获取子v
                currentDot = (ImageView) dotsll.getChildAt(ia);
                if (position == ia) {
                    // 设置指示器为原图
                    currentDot.setImageResource(R.mipmap.slide_03);
                } else {
                    // 设置指示器为灰色
                    currentDot.setImageResource(R.mipmap.slide_05);
                }
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Asks the parent views not to take over the gesture, so swipes stay with the pager.
        carousel_vewpager.requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            // 手指触摸按下
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            // 手指移动
            case MotionEvent.ACTION_MOVE:
                if (timer != null) {
                    stopAutoScroll();
                }
                break;
            // 手指抬起
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
        }
        // Returning false lets the ViewPager still handle the touch for swiping.
        return false;
    }
}
