/*
 * Shows a draggable image banner in its own window, added straight to the WindowManager rather
 * than to an activity layout. fetchBanner requests the banner list, keeps the first entry and
 * calls show, which inflates the view, loads the banner image and adds the window; hide removes it
 * again. A drag moves the window, while a tap or the first tap on close goes through onAdClick,
 * which fetches the banner again and either opens it or shows a popup dialog first. The banner,
 * the window parameters and the close tap count are state shared by these paths, and the touch
 * handling needs addToWindow to have run so that layoutParams and windowManager are set.
 */
package cn.quavivio.model.main.floating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.third.http.DensityUtil2;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 系统级悬浮窗显示链牛股的逻辑，
 */
public class FloatingAdWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Shared instance made by getInstance; it keeps the context from the first call for as long as
     * it lives.
     */
    private static FloatingAdWindow instance = null;

    /**
     * Double-checked lazy creation: later calls return the same object and ignore their context
     * argument.
     */
    public static FloatingAdWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingAdWindow.class) {
                if (instance == null) instance = new FloatingAdWindow(context);
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, gives a new independent object on each call, with its own banner, view
     * and close count.
     */
    public static FloatingAdWindow create(Context context) {
        return new FloatingAdWindow(context);
    }

    /**
     * Counts taps on the close button: 0 means the next close tap opens the ad instead of closing,
     * and hide sets it back to 0.
     */
    private int closeCount = 0;
    private Context context;
    private View floatView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView floatImage;
    private String imageUrl;

    /**
     * Current banner, replaced by fetchBanner and by each onAdClick response, and read by
     * loadImage and showPopupDialog.
     */
    private SplashAdBean.DataBean.BannersBean banner;//接口结构体复用

    private FloatingAdWindow(Context context) {
        this.context = context;
    }

    /**
     * 从接口获取banner
     */
    public void fetchBanner() {
        OkGo.<SplashAdBean.DataBean>get(ApiUrls.tgBannersFloatingWindow)
                .execute(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                    @Override
                    public void onSuccess(SplashAdBean.DataBean data, Call call, Response response) {
                        // Only the first banner is used; an empty or missing list, like an error,
                        // leaves the window unshown.
                        if (data != null && data.getBanners() != null && data.getBanners().size() > 0) {
                            banner = data.getBanners().get(0);
                            show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    //------------------------------------------------view 逻辑-----------------------------------------------------------------------------------------------------------

    public void show() {
        createView();
        addToWindow();
    }

    private void createView() {
        // Inflated with no parent because this view becomes the root of its own window in
        // addToWindow.
        floatView = LayoutInflater.from(context).inflate(R.layout.layout_float_ad, null);
        View close = floatView.findViewById(R.id.float_close);
        floatImage = floatView.findViewById(R.id.float_img);
        close.setOnClickListener(this);

        ViewUtils.setImageSize(floatImage, 0.1296f, 1.057f);
        floatImage.setOnClickListener(this);
        // The touch listener returns true for every event, so Android never passes taps on the
        // image on to its click listener; onTouch turns a tap into onAdClick on ACTION_UP instead.
        floatImage.setOnTouchListener(this);
        loadImage();
    }

    private void loadImage() {
        // Runs from createView and again after each ad click, so it returns early until both the
        // image view and a banner exist.
        if (floatImage == null || banner == null) return;
        imageUrl = banner.getBannerImgUrl();

        // A URL ending in .gif is decoded as an animated GIF and any other URL as a still image;
        // both fall back to the same local drawable on error.
        if (banner.getBannerImgUrl().endsWith(".gif")) {
            // Uses the application object as the Glide context, so the request is not tied to an
            // activity's lifecycle.
            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(banner.getBannerImgUrl()))
                    .asGif()
                    .error(R.drawable._float_gift)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(1000)
                    .into(floatImage);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(banner.getBannerImgUrl()))
                    .error(R.drawable._float_gift)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(1000)
                    .into(floatImage);
        }
    }

    private void addToWindow() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = 4;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // x is set to the full screen width and y to 180dp above the bottom; on a 1920px-high
        // screen at density 3 that gives y = 1920 - 540 = 1380.
        layoutParams.x = DensityUtil2.getScreenWidth(context);
        layoutParams.y = (DensityUtil2.getScreenHeight(context) - (int) DensityUtil2.dp2px(context, 180));
        // Not focusable and not touch-modal, so key input and touches outside this window still
        // reach what lies beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // windowManager and layoutParams are kept so onTouch can move this view and hide can
        // remove it.
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Drag state for onTouch: moved tells a drag from a tap, downX/downY hold the touch offset
     * inside the view, and the raw values hold the latest screen position.
     */
    private boolean moved;
    private float downX, downY, downRawX, downRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Restores full opacity at the start of each touch.
                layoutParams.alpha = 1f;
                windowManager.updateViewLayout(floatView, layoutParams);
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // A move counts only when the finger is more than 3px from the down point on both
                // axes; a smaller move, or one along a single axis, leaves the window where it is.
                if (Math.abs(downX - x) > 3 && Math.abs(downY - y) > 3) {
                    moved = true;
                    // Left edge is the finger's screen x minus the offset inside the view, so the
                    // grabbed point stays under the finger; rawX 500 with downX 40 gives x = 460.
                    layoutParams.x = (int) (downRawX - downX);

                    // The top is kept between the status bar height and the screen height minus
                    // 100px; on a 1920px screen a computed top of 1900 becomes 1820, and a top
                    // above the status bar snaps to its height.
                    if ((downRawY - downY) < getStatusBarHeight()) {
                        layoutParams.y = getStatusBarHeight();
                    } else if ((downRawY - downY) < (DensityUtil2.getScreenHeight(context) - 100)) {//上限检测
                        layoutParams.y = (int) (downRawY - downY);
                    } else {
                        layoutParams.y = DensityUtil2.getScreenHeight(context) - 100;
                    }

                    windowManager.updateViewLayout(floatView, layoutParams);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A gesture with no qualifying move, a cancelled one included, counts as a tap and
                // opens the ad.
                if (moved) {
                    windowManager.updateViewLayout(floatView, layoutParams);
                } else {
                    onAdClick();
                }
                downY = 0;
                downX = 0;
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_close:
                // The first close tap opens the ad and bumps the counter; only a second tap
                // removes the window.
                if (closeCount == 0) {
                    closeCount++;
                    onAdClick();//第一次关闭打开广告
                    return;
                }
                hide();
                break;
            case R.id.float_img:
                onAdClick();
                break;
        }
    }

    /**
     * 悬浮窗点击。功能：
     * 1： 跳转逻辑。
     * 2:  弹窗，
     */
    private void onAdClick() {
        // Fetches the banner again from the same endpoint on every click, so the action and the
        // shown image follow the latest first banner; an empty list or an error does nothing.
        OkGo.<SplashAdBean.DataBean>get(ApiUrls.tgBannersFloatingWindow)
                .execute(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                    @Override
                    public void onSuccess(SplashAdBean.DataBean data, Call call, Response response) {
                        if (data != null && data.getBanners() != null && data.getBanners().size() > 0) {
                            banner = data.getBanners().get(0);
                            PageStats.trackPage(context, "FloatingWindow：" + banner.getTitle());
                            // With no popup image the banner is opened at once; otherwise the
                            // popup dialog is shown instead.
                            if (TextUtils.isEmpty(banner.getPopupImageUrl())) {
                                BannerNavigator.openBanner(context, banner);//1：直接跳转广告，
                            } else {
                                showPopupDialog();//2： 先弹窗
                            }
                            // Reloads the floating image, since this response may have replaced
                            // banner.
                            loadImage();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    private void showPopupDialog() {
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_float_ling_niu_gu, null);

        ImageView close = inflate.findViewById(R.id.ling_niu_gu_close);
        ImageView imageView = inflate.findViewById(R.id.ling_niu_gu_dialog_iv);
        TextView topTv = inflate.findViewById(R.id.ling_niu_gu_top_tv);
        final String picUrl = ViewUtils.fixUrlScheme(banner.getPopupImageUrl());
        Glide.with(context)
                .load(picUrl)
                .placeholder(R.mipmap.lng_float_dialog_bg)
                .error(R.mipmap.lng_float_dialog_bg)
                .into(imageView);
        // The account arrives through a listener, so the title text and the image click handler
        // are only set once it has loaded; until then a tap on the image does nothing.
        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            @Override
            public void onWechatAccountLoaded(Qrdata qrdata) {
                topTv.setText(qrdata.getWechatAccount());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WechatDialog.instance.showWechatDialog(context, qrdata.getWechatAccount());
                    }
                });
            }
        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            dialog.getWindow().setContentView(inflate);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Sized to the full display in pixels so the dialog layout covers the whole screen.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            dialog.getWindow().setAttributes(layoutParams);
        }


        dialog.show();
    }


    public void hide() {
        try {
            // Before show has run this does nothing; if removeView throws, the catch absorbs it
            // and closeCount keeps its value.
            if (windowManager != null && floatView != null) {
                windowManager.removeView(floatView);
                closeCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached status bar height in pixels; 0 means it has not been read yet or the lookup failed.
     */
    private int statusBarHeight;

    // Reads the status bar height through the hidden internal dimen resource
    private int getStatusBarHeight() {
        // A failed lookup leaves the cache at 0, so every later call tries again and onTouch then
        // clamps the top at 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
