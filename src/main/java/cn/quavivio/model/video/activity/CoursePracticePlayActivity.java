/*
 * Shows one practice video: a cover with back and share buttons, a player that replaces the cover
 * once playback starts, a title, a collapsible description and a two-column grid of related course
 * cards. initData finds the views, gives the player a host and a play listener, then requests the
 * video detail; onDataLoaded fills the title, play URLs and grid, and sets urlReady so a cover tap
 * can start playback. The floating video window is turned off while this page is open and turned
 * back on in onDestroy when FloatVideoState.active is still set. descExpanded and descAnimating
 * are shared by toggleDesc and animateArrow so a tap during the arrow animation is ignored.
 */
package cn.quavivio.model.video.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.video.VideoDetailBean;
import cn.quavivio.model.video.adapter.CourseCardAdapter;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.MyLiveVodPlayer;
import cn.quavivio.widget.share.ShareDialog;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.quavivio.widget.videoFloatView.FloatVideoState;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;

/**
 * 专业课->播放->练习部分
 */
public class CoursePracticePlayActivity extends BaseActivity{
    private MyLiveVodPlayer player;
    private ImageView coverImage;
    private RelativeLayout coverLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private SPUtils spUtils;
    //是否为WiFi
    private boolean isWifi;

    private RecyclerView recyclerView;

    //用来录制声明页面模式的常量,分别为播放的播放器模式和显示图片的封面模式
    private static int PLAYER_MODE = 0,COVER_MODE = 1;
    /**
     * Null until onDataLoaded stores a non-null detail; showShare checks this before building any
     * share links.
     */
    private VideoDetailBean.DataBean videoDetail;

    private TextView titleView;
    private TextView teacherView, viewedView;
    private LinearLayout belowContent;
    /**
     * Set only by onDataLoaded; until then a tap on the cover shows a toast instead of starting
     * playback.
     */
    private boolean urlReady = false;
    private LinearLayout descLayout;
    private TextView descText;
    private ImageView descArrow;
    /**
     * True while the arrow rotation runs; toggleDesc does nothing while it is set.
     */
    private boolean descAnimating;
    //折叠与展开时描述文本的高度
    private int collapsedHeight, expandedHeight;

    /**
     * Starts false, so the first toggle expands the description.
     */
    private boolean descExpanded;

    @Override
    protected void initViews() {
        // Hides the inherited rootLayout; on this page, leaving goes through the cover's back
        // button, the player host's exitPage or the back key.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_practice_play);
        // Order matters: the views must be found after setContentView, and setUpPlayer and
        // loadDetail use the player found here.
        bindClickListeners();
        setUpPlayer();
        loadDetail();
        //悬浮窗显示时先关闭悬浮窗
        if (FloatVideoState.showing){
            FloatVideoController.getInstance(this).setFloatEnabled(false);
        }else {
            // No floating window is showing, so active is cleared and onDestroy will not turn
            // floating back on.
            FloatVideoState.active = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //按屏幕方向调整封面尺寸
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ViewUtils.setImageSize(coverImage,1,1);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            ViewUtils.setImageSize(coverImage,1,0.5626f);
        }
    }

    /**
     * The host lets the player ask this page for its activity and URL and hand back rotation, exit
     * and share events; setup() runs only after the host and the play listener are both set.
     */
    private void setUpPlayer() {
        player.setHost(new MyLiveVodPlayer.PlayerHost() {
            @Override
            public int getPageType() {
                return 2;
            }

            @Override
            public String getPlayUrl() {
                // Only the first address the player sees; onDataLoaded later pushes the detail's
                // real URLs through setPlayUrl and setPlayUrls.
                return "http://vod.example/77.f20.flv";

            }

            @Override
            public Activity getActivity() {
                return CoursePracticePlayActivity.this;
            }

            // In landscape everything below the player is hidden so the player has the screen;
            // onPortrait shows it again.
            @Override
            public void onLandscape() {
                //隐藏底部视频下部分内容
                belowContent.setVisibility(View.GONE);
            }

            @Override
            public void onPortrait() {
                //显示底部视频下部分内容
                belowContent.setVisibility(View.VISIBLE);
            }

            // Goes through onRightClick so the player is destroyed before the page finishes.
            @Override
            public void exitPage() {
                //退出事件
                onRightClick();
            }

            @Override
            public void shareContent() {
                //分享事件
                showShare();
            }
        });
        //设置视频监听处理方法
        player.setOnPlayingLinstener(new MyLiveVodPlayer.PlayEventListener() {
            @Override
            public void onPlayEvent2(int errorCode) {

            }

            @Override
            public void onPlayStarted(int errorCode) {
                //播放开始后加载成功进行显示视频页面
                setMode(PLAYER_MODE);
            }

            @Override
            public void onBuffering(int errorCode) {

            }

            @Override
            public void onPlayProgress(int errorCode) {

            }

            @Override
            public void onPlayFinished(int errorCode) {

            }
        });
        player.setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the inner player only when the wrapper reports it as playing; onPause paused it
        // through pausePlay.
        if (player.isPlaying()){
            player.player.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(getClass().getSimpleName()+".onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pausePlay();
        Logger.d(getClass().getSimpleName()+".onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(getClass().getSimpleName()+".onDestroy");
        // The player is released first; floating playback is turned back on only if active was not
        // cleared in initData.
        player.destroyPlayer();
        if (FloatVideoState.active){
            FloatVideoController.getInstance(this).setFloatEnabled(true);
        }
    }

    /**
     * Besides finding views, this sets the base flag showLoading, hides the cover's share button,
     * sets the cover's starting size, wires the cover, back and share taps, gives the grid two
     * columns, reads isWifi and starts in COVER_MODE.
     */
    private void bindClickListeners() {
        showLoading = true;
        descLayout = findViewById(R.id.course_practice_video_desc);
        descArrow = findViewById(R.id.course_practice_video_desc_arrow);
        descText = findViewById(R.id.course_practice_video_desc_text);

        titleView = findViewById(R.id.knowledge_play_title);
        teacherView = findViewById(R.id.knowledge_play_teacher);
        viewedView = findViewById(R.id.knowledge_play_viewed);
        recyclerView = findViewById(R.id.course_practice_play_recycler);
        player = findViewById(R.id.my_live_vod_player);

        //获取封面中数据资源
        coverImage = findViewById(R.id.vod_player_cover);
        coverLayout = findViewById(R.id.player_cover);
        backButton = findViewById(R.id.cover_back);
        shareButton = findViewById(R.id.cover_share);
        // Sharing is still reachable through the player host's shareContent.
        shareButton.setVisibility(View.GONE);

        //获取展示播放栏下的部分布局(剔除顶部全屏模式下显示全部的布局)
        belowContent = findViewById(R.id.below_content);

        //设置封面初始尺寸
        ViewUtils.setImageSize(coverImage,1,0.5626f);
        // A tap before the detail arrives only shows a toast; afterwards it swaps in the player
        // and resumes playback.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //若地址未准备好,tip提示
                if (!urlReady){
                    ToastUtils.showToast(CoursePracticePlayActivity.this,"播放地址没取回来哦，请稍后再试");

                }else {
                    setMode(PLAYER_MODE);
                    player.resumePlay();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击了分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        spUtils = SPUtils.getInstance("isWifi");
        // getBoolean returns false when the "isWifi" key has never been written.
        isWifi = spUtils.getBoolean("isWifi");
        setMode(COVER_MODE);
    }

    /**
     * Every link is built the same way: for videoinfoId 305 each one is ApiUrls.tgVideo +
     * "305?banner=1". The moments title falls back to "视频" when the detail has no title.
     */
    private void showShare() {
        if (videoDetail == null) {
            ToastUtils.showToast(CoursePracticePlayActivity.this, "分享未准备好哦，请稍后再试");
        } else {
            ShareDialog shareDialog = new ShareDialog(CoursePracticePlayActivity.this);
            shareDialog.setWeiboText("炒股，还是找示例平台靠谱！示例平台视频"+ApiUrls.tgVideo+videoDetail.getVideoinfoId()+"?banner=1");
            shareDialog.setText("炒股，还是找示例平台靠谱！示例平台视频");
            shareDialog.setTitle(videoDetail.getTitle());
            shareDialog.setTitleUrl(ApiUrls.tgVideo + videoDetail.getVideoinfoId() + "?banner=1");
            shareDialog.setMomentsTitle(videoDetail.getTitle() != null ? videoDetail.getTitle() : "视频");
            shareDialog.setUrl(ApiUrls.tgVideo + videoDetail.getVideoinfoId() + "?banner=1");
            shareDialog.setShareType(4);
            shareDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the description layout's id is handled; clicks on any other view are ignored.
        switch (v.getId()){
            case R.id.course_practice_video_desc:
                toggleDesc();
                break;
        }
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        player.destroyPlayer();
        finish();
    }

    /**
     * Collapsing restores collapsedHeight and one line; expanding only sets expandedHeight.
     * descExpanded flips after animateArrow is called, so the arrow direction is chosen from the
     * old state.
     */
    private void toggleDesc() {
        if (!descAnimating){
            if (descExpanded){
                descText.setHeight(collapsedHeight);
                descText.setMaxLines(1);
                animateArrow();
            }else {
                descText.setHeight(expandedHeight);
                animateArrow();
            }
            descExpanded = !descExpanded;
        }
    }

    /**
     * Called before descExpanded flips, so collapsing turns the arrow +180 degrees and expanding
     * turns it -180. The listener sets descAnimating for the 300 ms run, and a cancel also clears
     * it so the toggle cannot stay locked.
     */
    private void animateArrow() {
        ViewCompat.animate(descArrow)
                .rotationX(0.5f)
                .rotationY(0.5f)
                .rotationBy(descExpanded ? 180 : -180)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        descAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        descAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        descAnimating = false;
                    }
                }).setDuration(300).start();
    }

    @Override
    public void onBackPressed() {
        //当播放器为全屏时,back返回竖屏,反之则返回活动
        if (player.fullscreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            onRightClick();
        }
    }

    /**
     * The URL is ApiUrls.tgVideos plus the video_detail_id extra, or 12 when the extra is missing,
     * so id 305 gives tgVideos + "305"; a limit of "4" goes with it, and the result is typed as
     * VideoDetailBean.DataBean for onDataLoaded.
     */
    private void loadDetail() {
        com.lzy.okgo.i.c request = (com.lzy.okgo.i.c) OkGo.a(ApiUrls.tgVideos + getIntent().getIntExtra("video_detail_id", 12))
                .a("limit", "4");
        request.a(new RequestCallback((Type) VideoDetailBean.DataBean.class));
    }

    @Override
    protected <T> void onDataLoaded(T content) {
        // A null result leaves urlReady false and the page in cover mode with its empty views.
        videoDetail = (VideoDetailBean.DataBean) content;
        if (videoDetail != null){
            urlReady = true;
            titleView.setText(videoDetail.getTitle());
            //切换播放地址成真实资源
            player.setPlayUrl(videoDetail.getMp4SdUrl(), 2);
            //FLV、HLS、MP4
            player.setPlayUrls(new String[]{videoDetail.getHlsMobileUrl(),videoDetail.getMp4SdUrl(),videoDetail.getHlsHdUrl()}, 2);
            // The grid lists the detail's videos; tapping a card finishes this page and opens a
            // new one for that video.
            recyclerView.setAdapter(new CourseCardAdapter(context,videoDetail.getVideos()));

            //设置视频标题信息
            if (null != player) {
                player.setVideoTitle(videoDetail.getTitle());
            }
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

    /**
     * Any value other than PLAYER_MODE shows the cover, and the two views are always switched
     * together so only one is visible.
     */
    private void setMode(int mode){
        if (mode == PLAYER_MODE){
            player.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.GONE);
        }else {
            coverLayout.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
        }
    }
}
