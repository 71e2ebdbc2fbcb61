/*
 * Shows a recommended stock's detail: an H5 page in a WebView, plus a video player when the launch
 * bean says the stock has video. initData sets the layout and reads the "login" cache. findViews
 * then sets up the header and the WebView, and loadDetail checks the access token and picks the
 * page URL from the GoToActBean extra, or from the targetId extra when no bean was passed. When
 * the page reaches full progress, a guide dialog is shown on the first visit only. The video path
 * inflates a ViewStub, wires the cover and the player, and adjusts the floating video controller;
 * onDestroy restores it and releases the dialog, WebView and player.
 */
package cn.quavivio.model.product.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.receiver.PushManager;
import cn.quavivio.widget.StockDetailDialog;
import cn.quavivio.widget.MyLittePlayer;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.quavivio.widget.videoFloatView.FloatVideoState;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.c.d;
import com.lzy.okgo.i.c;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StockDetailActivity extends BaseActivity {
    /**
     * Display modes for switchDisplay: MODE_PLAYER shows the player and hides the cover, and any
     * other value shows the cover instead.
     */
    private static int MODE_PLAYER = 0;
    private static int MODE_COVER = 1;
    /**
     * Set only by initVideo; onDestroy reads it to decide whether to re-enable the floating video
     * controller, then clears it.
     */
    private boolean hasVideo;
    /**
     * Set in onDestroy so that a progress callback arriving after teardown does not try to open
     * the guide dialog.
     */
    private boolean isDestroyed;
    /**
     * 0 until showGuideDialog shows the dialog, then 1, so the dialog is shown at most once per
     * activity instance.
     */
    private int guideShownState;
    private Dialog guideDialog;
    /**
     * The "login" preference store; its accessTokenVip value goes into both the activation request
     * and the page URL, and is cleared when the activation response carries code 30000.
     */
    private SPUtils loginCache;
    private WebView webView;
    private WebSettings webSettings;
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView contactServerView;
    private ImageView playerCoverImage, coverBackButton, coverShareButton;
    private RelativeLayout playerCoverLayout;
    private MyLittePlayer livePlayer;
    /**
     * Filled from the bean before initVideo runs; the player host's getUrl returns element 1 of
     * this array.
     */
    private String[] stockVideoUrls;
    private int targetId;
    private String videoTitle;
    /**
     * Play type handed to the player with stockVideoUrls, and also reported through the host's
     * getPlayType.
     */
    private int videoUrlType;

    public StockDetailActivity() {
        hasVideo = false;
        isDestroyed = false;
        guideShownState = 0;
    }

    /**
     * Passes the bean under "mRecommendBean", which loadDetail reads back; no targetId extra is
     * set here, so initData's targetId stays -1 for launches made through this method.
     */
    public static void start(Context context, GoToActBean goToActBean) {
        Intent intent = new Intent();
        intent.putExtra("mRecommendBean", goToActBean);
        intent.setClass(context, StockDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Hides BaseActivity's rootLayout; the visible layout comes from setContentView in
        // initData.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The content view must exist before findViews and loadDetail look up their views.
        setContentView(R.layout.stock_activity_datail);
        loginCache = SPUtils.getInstance("login");
        Intent intent = getIntent();
        targetId = intent.getIntExtra("targetId", -1);
        isDestroyed = false;
        // findViews configures the WebView before loadDetail calls loadUrl on it, so the settings
        // and clients apply to the first page load.
        findViews();
        loadDetail();
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    /**
     * Shows the back area and the course-about block, and hides the course title and continue
     * views. It then binds the stock name, code and contact views and the WebView. The back area
     * finishes the activity, and the contact view calls ContactUtils.callServiceLine.
     */
    private void findViews() {
        RelativeLayout backLayout = findViewById(R.id.stock_show_back);
        TextView courseTitleView = findViewById(R.id.tv_course_title);
        TextView courseContinueView = findViewById(R.id.tv_course_continue);
        LinearLayout courseAboutLayout = findViewById(R.id.ll_course_about);
        backLayout.setVisibility(View.VISIBLE);
        courseTitleView.setVisibility(View.GONE);
        courseContinueView.setVisibility(View.GONE);
        courseAboutLayout.setVisibility(View.VISIBLE);
        stockNameView = findViewById(R.id.tv_stock_name);
        stockCodeView = findViewById(R.id.tv_stock_code);
        contactServerView = findViewById(R.id.tv_concat_server);
        contactServerView.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.wv_h5_detail);
        initWebView();
        backLayout.setOnClickListener(v -> StockDetailActivity.this.finish());
        contactServerView.setOnClickListener(v -> ContactUtils.callServiceLine(StockDetailActivity.this));
    }

    /**
     * Called from initVideo after the video ViewStub is made visible, so these cover views are
     * looked up only on the video path; the share button is hidden and its click does nothing.
     */
    private void bindClickListeners() {
        playerCoverImage = findViewById(R.id.vod_player_cover);
        playerCoverLayout = findViewById(R.id.player_cover);
        coverBackButton = findViewById(R.id.cover_back);
        coverShareButton = findViewById(R.id.cover_share);
        coverShareButton.setVisibility(View.GONE);
        ViewUtils.setImageSize(playerCoverImage, 1.0f, 0.5626f);
        playerCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover hides it, shows the player and restarts playback.
                switchDisplay(MODE_PLAYER);
                livePlayer.restartPlay();
            }
        });
        coverBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coverShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * After any call, exactly one of the player and the cover is visible.
     */
    private void switchDisplay(int mode) {
        if (mode == MODE_PLAYER) {
            livePlayer.setVisibility(View.VISIBLE);
            playerCoverLayout.setVisibility(View.GONE);
        } else {
            playerCoverLayout.setVisibility(View.VISIBLE);
            livePlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Connects MyLittePlayer to this activity through a PlayerHost. Entering full screen hides
     * stock_content and exiting shows it again, back goes through onBackPressed, and share does
     * nothing. stockVideoUrls and videoUrlType must already be set, as loadDetail does before
     * calling initVideo.
     */
    private void initLivePlayer() {
        final View contentView = findViewById(R.id.stock_content);
        livePlayer = findViewById(R.id.niuke_live_player);
        livePlayer.setPlayerHost(new MyLittePlayer.PlayerHost() {
            @Override
            public int getPlayType() {
                return videoUrlType;
            }

            @Override
            public String getUrl() {
                return stockVideoUrls[1];
            }

            @Override
            public Activity getActivity() {
                return StockDetailActivity.this;
            }

            @Override
            public void onEnterFullScreen() {
                contentView.setVisibility(View.GONE);
            }

            @Override
            public void onExitFullScreen() {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBack() {
                StockDetailActivity.this.onBackPressed();
            }

            @Override
            public void onShare() {
            }
        });
        livePlayer.setShareVisible(false);
        livePlayer.init();
        livePlayer.setPlayUrls(stockVideoUrls,videoUrlType);
    }

    /**
     * Turns on JavaScript and pinch zoom but hides the on-screen zoom buttons. Mixed content mode
     * 0 (WebSettings.MIXED_CONTENT_ALWAYS_ALLOW) is applied only on API 21 and later, where
     * setMixedContentMode exists.
     */
    private void initWebView() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setHapticFeedbackEnabled(false);
        if (Build.VERSION.SDK_INT >= 21 ) {
            webSettings.setMixedContentMode(0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigated link loads inside this WebView; returning true tells the WebView
                // that the URL has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 the loading view hides and, unless the activity is destroyed, the
                // first-visit guide is offered; any lower value shows the loading view again.
                // Progress can reach 100 on each page load, but the preference flag in
                // showFirstGuide and guideShownState keep the dialog from repeating.
                if (progress == 100) {
                    loadingView.setVisibility(View.GONE);
                    if(!isDestroyed){
                        showFirstGuide();
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // A back key-down steps back through the WebView history first; with no history the method
        // returns false, so the key is left unhandled here.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The activation request only checks the token: its response string goes to
     * handleTokenExpired. The page URL is ApiUrls.tgRecommendApp followed by the recommendId, or
     * targetId when there is no bean, then "?accessToken=" and the token. For example, recommendId
     * 42 and token t give tgRecommendApp + "42?accessToken=t".
     */
    private void loadDetail() {
        String accessToken = loginCache.getString("accessTokenVip");
        c get = (c) com.lzy.okgo.a_2.a(ApiUrls.userActivation).a("accessToken", accessToken);
        get.a(new d() {
            @Override
            public void a(String str, Call call, Response response) {
                handleTokenExpired(str);
            }
        });
        GoToActBean info = getIntent().getParcelableExtra("mRecommendBean");
        if (info != null) {
            stockCodeView.setVisibility(View.VISIBLE);
            stockNameView.setText(info.getStockName());
            stockCodeView.setText(info.getStockCode());
            webView.loadUrl(ApiUrls.tgRecommendApp + info.getRecommendId() + "?accessToken=" + accessToken);
            System.out.println(ApiUrls.tgRecommendApp + info.getRecommendId());

            // Only the bean path can enable video; the targetId path never calls initVideo.
            if (info.isHasVideo()) {
                stockVideoUrls = info.getStockVideoUrls();
                videoUrlType = info.getVideoUrlType();
                initVideo(info);
            } else {
                videoTitle = "";
            }
        } else {
            webView.loadUrl(ApiUrls.tgRecommendApp + targetId + "?accessToken=" + accessToken);
            // Without a bean there is no stock name or code, so a fixed title is shown and the
            // code view is hidden.
            stockNameView.setText("荐股详情");
            stockCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides rl_main and makes the video ViewStub visible before binding the cover and the player,
     * then sets the player title.
     */
    private void initVideo(GoToActBean info) {
        hasVideo = true;
        ViewStub vs = findViewById(R.id.video_container);
        findViewById(R.id.rl_main).setVisibility(View.GONE);
        vs.setVisibility(View.VISIBLE);
        bindClickListeners();
        initLivePlayer();
        if (livePlayer != null) {
            livePlayer.setVideoTitle(info.getVideoTitle());
        }

        // If the floating video is showing, it is disabled while this screen is open. Otherwise
        // FloatVideoState.active is cleared, so onDestroy will not re-enable the controller.
        if (FloatVideoState.showing) {
            FloatVideoController.getInstance(this).setFloatEnabled(false);
        } else {
            FloatVideoState.active = false;
        }
    }

    /**
     * Parses the activation response, where a missing code reads as 0. Code 30000 clears the
     * cached login flag, token and expiry, sets the push alias to "AA", opens LoginActivity with
     * isNeedBack false, shows a toast and finishes. A body that is not valid JSON is only printed
     * to the stack trace.
     */
    private void handleTokenExpired(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code", 0);
            if (code == 30000) {
                loginCache.put("isLogin", false);
                loginCache.put("accessTokenVip", "");
                loginCache.put("expireDate", "");
                PushManager.getInstance().setAlias("AA");
                Intent intent = new Intent(StockDetailActivity.this, LoginActivity.class);
                intent.putExtra("isNeedBack", false);
                startActivity(intent);
                ToastUtils.showShort("用户登录失效，请重新登录");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked after super.onDestroy so a late progress callback skips the guide.
        isDestroyed = true;
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (livePlayer != null) {
            livePlayer.destroyPlayer();
        }
        // The floating controller is re-enabled only if this screen had video and
        // FloatVideoState.active is still true.
        if (hasVideo) {
            hasVideo = false;
            if (FloatVideoState.active) {
                FloatVideoController.getInstance(this).setFloatEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only requests portrait and keeps the screen open. In portrait it runs
        // the default back handling, destroys the player, dismisses the guide and finishes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
            if (livePlayer != null) {
                livePlayer.destroyPlayer();
            }
            if (guideDialog != null && guideDialog.isShowing()){
                guideDialog.dismiss();
            }
            finish();
        }
    }

    private void showFirstGuide() {
        SPUtils setting = SPUtils.getInstance("setting");
        // The "setting" flag defaults to true and is written false before the dialog is created,
        // so the guide appears only on the first visit, even across app launches.
        Boolean isFirstIn = setting.getBoolean("is_first_in_stock_detail",true);
        if (isFirstIn){
            setting.put("is_first_in_stock_detail",false);
            guideDialog = new StockDetailDialog(this);
            showGuideDialog();
        }
    }

    private void showGuideDialog() {
        synchronized (this){
            // Runs under this activity's monitor, and guideShownState must still be 0, so a second
            // call cannot show the dialog again.
            if (guideDialog !=null && !guideDialog.isShowing() && guideShownState == 0){
                guideDialog.show();
                guideShownState = 1;
            }
        }
    }

}
