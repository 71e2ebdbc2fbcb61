/*
 * Shows one video course: it requests the course by the id and token in the launching Intent, then
 * compares the current time with the course's start and end to pick upcoming, live or replay, and
 * sets the status label, player URLs and an embedded web page to match. The player starts hidden
 * behind a cover image. Tapping the cover swaps to the player only after course data has arrived
 * and the course has started, and the end of playback swaps back. A shared floating-video state is
 * switched off while this screen is open and switched back on in onDestroy if it was active.
 */
package cn.quavivio.model.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.video.VideoCourseBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.widget.MyLittePlayer;
import cn.quavivio.widget.videoFloatView.FloatVideoState;
import cn.quavivio.widget.videoFloatView.FloatVideoController;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;

public class VideoCourseDetailActivity extends BaseActivity {

    @BindView(R.id.my_live_vod_player)
    MyLittePlayer mPlayer;
    @BindView(R.id.vod_player_cover)
    ImageView mVodPlayerCover;
    @BindView(R.id.cover_back)
    ImageView mCoverBack;
    @BindView(R.id.cover_share)
    ImageView mCoverShare;
    @BindView(R.id.player_cover)
    RelativeLayout mPlayerCover;
    @BindView(R.id.knowledge_play_title)
    TextView mKnowledgePlayTitle;
    @BindView(R.id.video_course_status)
    TextView mVideoCourseStatus;
    @BindView(R.id.below_content)
    LinearLayout mBelowContent;

    /**
     * Null until the course request delivers data. setUpWebView, updateStatus and
     * setupLivePlayback all dereference it, so they are reached only from showCourseInfo after it
     * is set.
     */
    private VideoCourseBean.DataBean courseData;

    /**
     * Set only at the end of showCourseInfo. The cover click handler refuses to start playback
     * while it is false.
     */
    private boolean dataLoaded = false;
    /**
     * Read from the Intent only in the live branch (setupLivePlayback) and false otherwise, so
     * onBackPressed in landscape rotates to portrait instead of leaving.
     */
    private boolean fullScreen;

    /**
     * Values for switchPlayerView; any value other than PLAYER_MODE shows the cover.
     */
    private static int PLAYER_MODE = 0;
    private static int COVER_MODE = 1;

    // 当前直播课程状态：81 回看，82 正在直播，83 未开始
    private int courseStatus;
    /**
     * Looked up from the layout inside setUpWebView, so it stays null until that method runs.
     */
    private WebView webView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set and the views bound before setupListeners and initPlayer, which
        // use the bound fields.
        setContentView(R.layout.activity_course_video_detail);
        ButterKnife.bind(this);
        setupListeners();
        initPlayer();
        bindClickListeners();
        // If a floating video is showing, it is disabled for this screen. Otherwise the active
        // flag is cleared so onDestroy does not re-enable floating.
        if (FloatVideoState.showing) {
            FloatVideoController.getInstance(this).setFloatEnabled(false);
        } else {
            FloatVideoState.active = false;
        }
    }

    /**
     * Loads the course page in the layout's WebView; the URL is ApiUrls.tgLiveSmyApp followed by
     * the course id, so courseData must already be set.
     */
    private void setUpWebView() {
        webView = findViewById(R.id.video_webview);
        // 不能获取焦点
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        WebSettings settings = webView.getSettings();
        // 使能js
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);// 不能放大和缩小
        settings.setDefaultTextEncodingName("UTF-8"); // 加载网页文字显示方式为UTF-8
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存方式设为默认
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 只在一个WebView中显示界面
        webView.setWebViewClient(new WebViewClient() {
            // Loading each navigated URL in the same view and returning true keeps link clicks
            // inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(ApiUrls.tgLiveSmyApp + courseData.getCourseId());
    }

    /**
     * Sends the course request: courseId (-1 if absent) and accessToken come from the Intent, the
     * request goes to ApiUrls.course plus the id with the token as a parameter, and the callback
     * is typed for VideoCourseBean.DataBean.
     */
    private void bindClickListeners() {
        int courseId = getIntent().getIntExtra("courseId", -1);
        String accessToken = getIntent().getStringExtra("accessToken");
        ((com.lzy.okgo.i.c) OkGo.a(ApiUrls.course + courseId).a("accessToken", accessToken))
                .a(new RequestCallback(VideoCourseBean.DataBean.class, context));

    }

    /**
     * Same as the four-argument overload with fullScreen false.
     */
    public static void start(Context context, int courseId, String accessToken) {
        start(context, courseId, accessToken, false);
    }

    public static void start(Context context, int courseId, String accessToken, boolean fullScreen) {
        Intent starter = new Intent(context, VideoCourseDetailActivity.class);
        starter.putExtra("courseId", courseId);
        starter.putExtra("accessToken", accessToken);
        starter.putExtra("fullScreen", fullScreen);
        context.startActivity(starter);
    }

    /**
     * Reads the "login" preferences store. If isLogin is not true it shows a toast and starts
     * nothing; otherwise it starts with the stored accessTokenVip, not full screen.
     */
    public static void startIfLoggedIn(Context context, int courseId) {
        SPUtils lp = SPUtils.getInstance("login");
        boolean isLogin = lp.getBoolean("isLogin", false);
        if (!isLogin) {
            ToastUtils.showToast(context, "登录失效，请重新登录后再试");
            return;
        }
        String accessTokenVip = lp.getString("accessTokenVip");
        start(context, courseId, accessTokenVip);
    }

    private void setupListeners() {
        // 初始化Player封面图片尺寸
        ViewUtils.setImageSize(mVodPlayerCover, 1.00f, 0.5626f);

        mVodPlayerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two guards before playing: no data yet, or status 83 (not started). Either case
                // only shows a toast.
                if (!dataLoaded) {
                    ToastUtils.showToast(VideoCourseDetailActivity.this, "播放地址没取回来哦，请稍后再试");
                    return;
                }
                if (courseStatus == 83) {
                    ToastUtils.showToast(context, "直播暂未开始，请耐心等待");
                    return;
                }
                switchPlayerView(PLAYER_MODE);
                mPlayer.restartPlay();
            }
        });

        mCoverBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share button is hidden, so its empty listener never fires.
        mCoverShare.setVisibility(View.GONE);
        mCoverShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Start in cover mode so the player stays hidden until the user taps the cover.
        switchPlayerView(COVER_MODE);
    }

    @Override
    protected void initViews() {
        // Hides the base class's rootLayout for this screen.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onLeftClick() {

    }

    /**
     * The host callbacks and the play listener are registered before mPlayer.init() is called. The
     * course URLs are supplied later through setPlayUrl in updateStatus or setupLivePlayback.
     */
    private void initPlayer() {
        mPlayer.setPlayerHost(new MyLittePlayer.PlayerHost() {
            @Override
            public int getPlayType() {
                return 2;
            }

            @Override
            public String getUrl() {
                return "http://vod.example/sample.flv";
            }

            @Override
            public Activity getActivity() {
                return VideoCourseDetailActivity.this;
            }

            // Entering full screen hides the content below the player, and exiting shows it again.
            @Override
            public void onEnterFullScreen() {
                mBelowContent.setVisibility(View.GONE);
            }

            @Override
            public void onExitFullScreen() {
                mBelowContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onShare() {
                ToastUtils.showToast(context, "分享功能暂未实现");
            }
        });
        mPlayer.setOnPlayingLinstener(new MyLittePlayer.PlayEventListener() {
            @Override
            public void onPlayBegin(int position) {
            }

            @Override
            public void onPlayEnd(int reason) {
                // When playback ends, the cover returns, so the next tap on it restarts playback.
                switchPlayerView(COVER_MODE);
            }

            @Override
            public void onLoading(int loadNetSpeed) {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onEvent(int eventId) {

            }
        });

        mPlayer.setShareVisible(false);
        // 初始化播放器
        mPlayer.init();
    }

    /**
     * Keeps exactly one of the player and the cover visible.
     */
    private void switchPlayerView(int mode) {
        if (mode == PLAYER_MODE) {
            mPlayer.setVisibility(View.VISIBLE);
            mPlayerCover.setVisibility(View.GONE);
        } else {
            mPlayerCover.setVisibility(View.VISIBLE);
            mPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses come only from showCourseInfo, which yields only 81, 82 or 83, so every call
     * matches a case. Replay and upcoming both load the web page; live leaves that choice to
     * setupLivePlayback.
     */
    private void updateStatus(int courseStatus) {
        switch (courseStatus) {
            case 81:
                mVideoCourseStatus.setText("回看");
                mVideoCourseStatus.setTextColor(context.getResources().getColor(R.color.white));
                mVideoCourseStatus.setBackgroundResource(R.mipmap._icon_video_course_backplay);
                // Replay offers three recorded sources in order HLS mobile, HLS HD, MP4 SD, and
                // also sets MP4 SD as the single play URL.
                String[] videoUrls = {courseData.getVideoUrls().getHlsMobileUrl(),
                        courseData.getVideoUrls().getHlsHdUrl(),
                        courseData.getVideoUrls().getMp4SdUrl()};
                mPlayer.setPlayUrl(courseData.getVideoUrls().getMp4SdUrl(), 2);
                mPlayer.setPlayUrls(videoUrls, 2);
                setUpWebView();
                break;
            case 83:
                // Appending "" turns the long start time into the String that
                // DateUtils.formatTimeString takes.
                mVideoCourseStatus.setText(DateUtils.formatTimeString(courseData.getStartTime() + "") + " 直播");
                mVideoCourseStatus.setTextColor(context.getResources().getColor(R.color.bule_78));
                mVideoCourseStatus.setBackgroundResource(R.mipmap._icon_video_course_prepare);
                mPlayer.setPlayUrl("http://vod.example/sample.flv", 1);
                setUpWebView();
                break;
            case 82:
                mVideoCourseStatus.setText("正在直播");
                mVideoCourseStatus.setTextColor(context.getResources().getColor(R.color.white));
                mVideoCourseStatus.setBackgroundResource(R.mipmap._icon_video_course_now);
                setupLivePlayback();
                break;
        }
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    public void onBackPressed() {
        // In landscape on a screen not launched full screen, back first rotates to portrait; a
        // second back then leaves. A full-screen launch leaves at once.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && !fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected <T> void onDataLoaded(T t) {
        // A null result only shows a toast; the screen stays in cover mode with dataLoaded false.
        courseData = (VideoCourseBean.DataBean) t;
        if (courseData == null) {
            ToastUtils.showToast(context, "视频课程为空");
        } else {
            showCourseInfo();
        }
    }

    private void showCourseInfo() {
        mPlayer.setVideoTitle(courseData.getTitle());
        // Seconds are compared with the course times, with the end exclusive. Example: startTime
        // 1000 and endTime 4600 give 83 at now=900, 82 at now=2000 and 81 at now=4600.
        long timestamp = System.currentTimeMillis() / 1000;
        if (timestamp < courseData.getStartTime())
            courseStatus = 83;
        else if (timestamp < courseData.getEndTime())
            courseStatus = 82;
        else
            courseStatus = 81;

        mKnowledgePlayTitle.setText(courseData.getTitle());
        updateStatus(this.courseStatus);
        // Set last, after the play URLs are configured, so a cover tap never starts playback
        // before setPlayUrl has run.
        dataLoaded = true;
    }

    private void setupLivePlayback() {
        // 如果是全屏，则不需要显示内容
        fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        // A full-screen launch skips the web page, shows the player, forces landscape and starts
        // the FLV stream with mode 4 at once. Otherwise it loads the page and sets the stream with
        // mode 1, waiting for a cover tap.
        if (fullScreen) {
            switchPlayerView(PLAYER_MODE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.setPlayUrl(courseData.getLiveUrls().getQcFlvUrl(), 4);
            mPlayer.restartPlay();
        } else {
            setUpWebView();
            mPlayer.setPlayUrl(courseData.getLiveUrls().getQcFlvUrl(), 1);
        }

    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onRequestStart() {
    }

    @Override
    protected void onRequestError() {
        ToastUtils.showToast(context, "获取视频内容失败，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player and nulling the field makes the null checks elsewhere skip it
        // afterwards.
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
        // Only re-enabled if initData left FloatVideoState.active set.
        if (FloatVideoState.active) {
            FloatVideoController.getInstance(this).setFloatEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped when the screen leaves the foreground, and onResume does not restart
        // it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
