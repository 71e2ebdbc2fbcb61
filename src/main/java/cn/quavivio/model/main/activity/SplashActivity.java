/*
 * Shows a launch screen that asks the server for a startup ad and then opens MainActivity.
 * onCreate builds a Handler whose messages drive navigation: 999 opens main, 666 opens main plus
 * the ad link, and 777 is a one-second countdown tick. requestAd posts a 2 s 999 fallback, and
 * onAdLoaded cancels it only when a usable banner arrives. pickRandomBanner chooses one banner and
 * sets adType, which selects video, image or GIF display, and each display path starts the 777
 * ticks. onDestroy releases the player, image loads, network requests and queued messages.
 */
package cn.quavivio.model.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.live2.ui.RealTimeQuestionsActivity;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;
import cn.quavivio.service.SplashIntentService;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.stats.agent.SessionTracker;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

public class SplashActivity extends FragmentActivity {
    private TXLivePlayer livePlayer;
    private TXCloudVideoView videoView;
    private ImageView splashImage;

    /**
     * Each instance owns its Handler. createHandler sets it in onCreate when the splash is
     * shown.
     */
    private Handler handler;

    private TextView skipText;
    /**
     * True until a launch runs initViews, which stores false under "is_first_in" in the "setting"
     * preferences.
     */
    private boolean firstIn;
    private SPUtils settings;
    private View adContainer;
    private ImageView imgView;
    /**
     * Index into banners chosen by pickRandomBanner; every ad method reads
     * banners.get(bannerIndex), so both must be set together.
     */
    private int bannerIndex;

    private List<SplashAdBean.DataBean.BannersBean> banners;
    /**
     * 701 to 703 mean video (MP4, HLS mobile, HLS HD), 704 a still image, 705 a GIF and 706
     * nothing showable; only pickRandomBanner sets it.
     */
    private int adType;
    /**
     * Seconds shown in the skip label; the show methods replace the initial 3 with the banner's
     * closeAfter, or with 5 when that is not positive, and each 777 tick lowers it by one.
     */
    private int skipCountdown = 3;
    /**
     * Set in onDestroy so that a network reply arriving afterwards is dropped by onAdLoaded.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once
        // without a layout or handler, which is why onDestroy and gotoMain null-check the handler.
        boolean isLaunchActivity = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (isLaunchActivity) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            settings = SPUtils.getInstance("setting");
            firstIn = settings.getBoolean("is_first_in", true);
            initServices();
            // createHandler must run before initViews, because initViews calls requestAd, which
            // posts to the handler.
            createHandler();
            initViews();
        }
    }

    private void initServices() {
        String deviceInfo = PageStats.getDeviceInfo(this);
        LogWrapper.logError("device_id = " + deviceInfo);
        startService(new Intent(this, SplashIntentService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.onResume(this);
        if (livePlayer != null)
            livePlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogWrapper.logErrorTagged("splash", "pause");
        SessionTracker.onPause(this);
        if (livePlayer != null)
            livePlayer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogWrapper.logErrorTagged("splash", "stop");
        if (livePlayer != null) {
            if (livePlayer.isPlaying())
                livePlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWrapper.logErrorTagged("splash", "destroy");
        releaseVideo();
        isDestroyed = true;
        // Cancels OkGo requests tagged with this activity and drops every queued 999, 666 and 777
        // message, so no navigation fires after destruction.
        OkGo.getInstance().cancelTag(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // imgView is set only when an image or GIF ad was shown, so Glide is cleared only in that
        // case.
        if (imgView != null) {
            Glide.clear(imgView);
            Glide.get(this).clearMemory();
        }
    }

    private void initViews() {
        splashImage = findViewById(R.id.spalsh_image);
        adContainer = findViewById(R.id.splash_ad);
        splashImage.setVisibility(View.VISIBLE);
        StatService.start(this);
        WechatAccountCache.repository.refreshWechatAccount();
        requestAd();
        // firstIn was read before this write, so it keeps the old value for the rest of this
        // launch.
        if (firstIn) {
            settings.put("is_first_in", false);
        }
    }

    private void requestAd() {
        // Fallback: if no usable ad cancels it within 2 s, message 999 opens MainActivity; network
        // errors are ignored, so they also end here.
        handler.sendEmptyMessageDelayed(999, 2000);
        OkGo.a(ApiUrls.tgBannersSaleStart)
                .execute(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                    @Override
                    public void onSuccess(SplashAdBean.DataBean adBean, Call call, Response response) {
                        onAdLoaded(adBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    private void onAdLoaded(SplashAdBean.DataBean adBean) {
        if (isDestroyed) return;
        // A missing or empty response returns without touching the pending 999, so the 2 s
        // fallback still opens main.
        if (adBean == null ||
                adBean.getTotalNumber() < 1 ||
                adBean.getBanners() == null ||
                adBean.getBanners().isEmpty()) {
            return;
        }
        // A usable banner list cancels the fallback; from here the countdown or a skip tap decides
        // when to leave.
        handler.removeMessages(999);
        this.banners = adBean.getBanners();
        pickRandomBanner();
        adContainer.setVisibility(View.VISIBLE);
        switch (adType) {
            case 701:
            case 702:
            case 703:
                playVideoAd();
                break;
            case 704:
                showImageAd();
                break;
            case 705:
                showGifAd();
                break;
            // 706 means the chosen banner has nothing to show, so the 999 removed above is
            // re-posted with the same 2 s delay and no skip label is set up.
            case 706:
                handler.sendEmptyMessageDelayed(999, 2000);
                return;
        }
        // The skip label is bound after the show methods have posted their first 777; a tick that
        // still finds skipText null stops the countdown without posting another.
        skipText = adContainer.findViewById(R.id.splash_ad_time);
        skipText.setText(skipCountdown + " 跳过");
        // Tapping skip stops the countdown and navigates at once through 999.
        skipText.setOnClickListener(v -> {
            handler.removeMessages(777);
            handler.sendEmptyMessage(999);
        });
    }

    /**
     * Picks a random banner and derives adType from which media fields it has, in a fixed
     * priority; a null banner gives 706.
     */
    private void pickRandomBanner() {
        Random random = new Random();
        // banners must be non-empty here, because Random.nextInt(0) throws. onAdLoaded checks
        // this before the call.
        bannerIndex = random.nextInt(banners.size());
        SplashAdBean.DataBean.BannersBean banner = banners.get(bannerIndex);
        if (banner == null) {
            adType = 706;
            return;
        }
        // Priority is MP4, then HLS HD, then HLS mobile, then image; for example a banner with
        // both HLS URLs and an image gets 703 and plays the HD stream.
        if (!TextUtils.isEmpty(banner.getMp4SdUrl())) {
            adType = 701;
        } else if (!TextUtils.isEmpty(banner.getHlsHdUrl())) {
            adType = 703;
        } else if (!TextUtils.isEmpty(banner.getHlsMobileUrl())) {
            adType = 702;
        } else if (!TextUtils.isEmpty(banner.getBannerImgUrl())) {
            // An image URL ending in ".gif" (case-sensitive) is shown as an animated GIF, and any
            // other image URL as a still.
            if (banner.getBannerImgUrl().endsWith(".gif")) {
                adType = 705; // gif
            } else {
                adType = 704; //img
            }
        } else {

            adType = 706;
        }
    }

    /**
     * Creates a new player bound to the ad's video view and starts the URL that matches adType.
     */
    private void playVideoAd() {
        videoView = adContainer.findViewById(R.id.splash_ad_video);
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(videoView);
        livePlayer.enableHardwareDecode(true);
        livePlayer.setRenderMode(0);
        switch (adType) {
            case 701:
                livePlayer.startPlay(banners.get(bannerIndex).getMp4SdUrl(), 4);
                break;
            case 702:
                livePlayer.startPlay(banners.get(bannerIndex).getHlsMobileUrl(), 3);
                break;
            case 703:
                livePlayer.startPlay(banners.get(bannerIndex).getHlsHdUrl(), 3);
                break;
        }
        // A closeAfter of, say, 4 counts down from 4, while zero or a negative value falls back to
        // 5.
        if(banners.get(bannerIndex).getCloseAfter()>0) {
            skipCountdown = banners.get(bannerIndex).getCloseAfter();
        }else{
            skipCountdown = 5;
        }
        // The first tick is immediate, and each handled tick posts the next one after 1000 ms.
        handler.sendEmptyMessage(777);
    }

    private void releaseVideo() {
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * Works like showImageAd but forces GIF decoding and does not bind the ad click target.
     */
    private void showGifAd() {
        imgView = adContainer.findViewById(R.id.splash_ad_img);
        imgView.setVisibility(View.VISIBLE);
        Glide.with(MyApplication.getInstance())
                .load(ViewUtils.fixUrlScheme(banners.get(bannerIndex).getBannerImgUrl()))
                .asGif()
                .crossFade(1000)
                .into(imgView);
        if(banners.get(bannerIndex).getCloseAfter()>0) {
            skipCountdown = banners.get(bannerIndex).getCloseAfter();
        }else{
            skipCountdown = 5;
        }
        handler.sendEmptyMessage(777);
    }

    /**
     * Only showImageAd calls this, so only still-image ads make the goto_main view visible and
     * clickable.
     */
    private void bindAdClick() {
        View gotoMain = findViewById(R.id.goto_main);
        gotoMain.setVisibility(View.VISIBLE);
        gotoMain.setOnClickListener(v -> {
            handler.removeMessages(777);
            // banners is null when no ad has loaded.
            if (banners == null || banners.get(bannerIndex) == null) {
                return;
            }
            PageStats.trackPage(this, "StartAd：" + banners.get(bannerIndex).getTitle());
            // A link URL takes priority over targetType; with none, targetType 1 opens a consult
            // detail, 2 a course video and 3 the live questions screen, while any other value only
            // stops the countdown.
            if (!TextUtils.isEmpty(banners.get(bannerIndex).getLinkUrl())) {
                // MainActivity is started first, so the ad target opens on top of it as this
                // activity finishes.
                gotoMain();
                openAdLink();
            } else {
                switch (banners.get(bannerIndex).getTargetType()) {
                    case 1:
                        gotoMain();
                        openConsultDetail();
                        break;
                    case 2:
                        gotoMain();
                        openCoursePlay();
                        break;
                    case 3:
                        gotoMain();
                        // The live questions screen is launched from a background thread 800 ms
                        // after MainActivity was started.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(800);
                                RealTimeQuestionsActivity.Companion.start(SplashActivity.this);
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * Passes the banner's targetId as the "video_detail_id" extra.
     */
    private void openCoursePlay() {
        Intent coursePlayIntent = new Intent(this, CoursePracticePlayActivity.class);
        coursePlayIntent.putExtra("video_detail_id", banners.get(bannerIndex).getTargetId());
        startActivity(coursePlayIntent);
    }

    private void openConsultDetail() {
        ConsultDetailActivity.launch(
                this,
                banners.get(bannerIndex).getTargetId(),
                banners.get(bannerIndex).getTitle(), "none", 0);
    }

    private void showImageAd() {
        LogWrapper.log("splash_ad_img_url : " + banners.get(bannerIndex).getBannerImgUrl());
        imgView = adContainer.findViewById(R.id.splash_ad_img);
        imgView.setVisibility(View.VISIBLE);
        Glide.with(MyApplication.getInstance())
                .load(ViewUtils.fixUrlScheme(banners.get(bannerIndex).getBannerImgUrl()))
                .crossFade(1000)
                .into(imgView);
        if(banners.get(bannerIndex).getCloseAfter()>0) {
            skipCountdown = banners.get(bannerIndex).getCloseAfter();
        }else{
            skipCountdown = 5;
        }
        handler.sendEmptyMessage(777);
        bindAdClick();
    }

    /**
     * Builds the handler on the current thread's looper; the callback returns false, so Handler's
     * own handleMessage also runs.
     */
    private void createHandler() {
        // 999: go to main, 666: go to main and open the ad link, 777: countdown tick
        handler = new Handler(msg -> {
            switch (msg.what) {
                case 999:
                    gotoMain();
                    break;
                case 666:
                    gotoMain();
                    openAdLink();
                    break;
                case 777:
                    // Trace with skipCountdown 3: tick one shows "3 跳过" and sets 2, tick two shows
                    // 2 and sets 1, and tick three, about 2 s after the first, sees 1 and opens
                    // main.
                    if (skipCountdown == 1) gotoMain();
                    if (skipText != null) {
                        if (skipText.getVisibility() != View.VISIBLE) {
                            skipText.setVisibility(View.VISIBLE);
                        }
                        skipText.setText(skipCountdown + " 跳过");
                        skipCountdown = skipCountdown - 1;
                        handler.sendEmptyMessageDelayed(777, 1000);
                    }
                    break;
            }
            return false;
        });
    }

    /**
     * Opens the banner link in WebViewActivity with customTitle true, using an empty title when
     * the banner has none; does nothing when there is no banner or link.
     */
    private void openAdLink() {
        if (banners == null || banners.get(bannerIndex) == null) {
            return;
        }
        if (!TextUtils.isEmpty(banners.get(bannerIndex).getLinkUrl())) {
            SplashAdBean.DataBean.BannersBean banner = banners.get(bannerIndex);
            WebViewActivity.start(this,
                    TextUtils.isEmpty(banner.getTitle()) ? "" : banner.getTitle(),
                    banner.getLinkUrl(),
                    true);
        }
    }

    /**
     * Removing 999 keeps a pending fallback from starting MainActivity a second time; pending 777
     * ticks are cleared in onDestroy.
     */
    public void gotoMain() {
        if (handler != null) {
            handler.removeMessages(999);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
