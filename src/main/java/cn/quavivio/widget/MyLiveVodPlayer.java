/*
 * Wraps a Tencent TXLivePlayer and its TXCloudVideoView in a FrameLayout that adds top and bottom
 * control bars, a seek bar, a quality popup, touch gestures for brightness, volume and seeking,
 * and a danmaku layer fed by typed comments and chat messages. A host supplies the URL, page type
 * and activity, so setHost must come before setup, which binds the inflated views and then reads
 * the host in initPlayer. The page type drives most branches: checkUrl treats 1 as live and 2 as
 * on-demand, while 3 and 4 only change which controls initPlayer shows. startPlay validates the
 * URL and starts playback, after which onPlayEvent drives loading, progress and end handling and
 * forwards events to an optional PlayEventListener. Orientation changes arrive through
 * onConfigurationChanged, which resizes the video, touch and danmaku views together.
 */
package cn.quavivio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.live.LiveGetChatBean;
import cn.quavivio.third.http.DensityUtil;
import cn.quavivio.third.http.DensityUtil2;
import cn.quavivio.third.http.PopupPositioner;
import cn.quavivio.third.http.TextWrapper;
import cn.quavivio.third.widget.CenteredImageSpan;
import cn.quavivio.util.ToastUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.a.f;
import master.flame.danmaku.b.a.c;
import master.flame.danmaku.b.a.l;

/**
 * 直播点播自定义播放器
 * 包括：xml文件、全面屏off/on,弹幕显隐, 1,2点播tab切换
 */
public class MyLiveVodPlayer extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ITXLivePlayListener {
	private Context context;// 上下文对象
	public TXLivePlayer player;// 腾讯播放器
	private TXCloudVideoView videoView;// 腾讯播放控件

	private TextView overlayText;// 播放时的文字提醒（如声音大小，画面亮度）
	private ImageButton playPauseButton, fullScreenButton, backButton,
            shareButton; // 播放暂停， 横竖屏切换, 返回， 分享
	private TextView qualityText;// 清晰度切换

    private SpinKitView loadingView;// 加载视频的view

	private int sideInset = 8, shadowInset = 7, cornerRadius = 30; // 弹幕参数
	/**
	 * Palette from which addDanmakuMessages picks a random text color for chat messages whose user
	 * role is not 1.
	 */
	private int[] danmakuColors = { Color.parseColor("#8A2BE2"), Color.parseColor("#228B22"),
			Color.parseColor("#8B4513"), Color.parseColor("#808000"), Color.parseColor("#FF4500") };


    // 控制栏
	public RelativeLayout topControl;// 上部遮罩
    private LinearLayout bottomControl;// 下部遮罩
	public boolean fullscreen = false;// 是否全屏

	private TextView titleText;// 影片标题
	private f danmakuView;// 弹幕view
	private master.flame.danmaku.b.a.a.c danmakuContext;// 弹幕设置
	private master.flame.danmaku.b.b.a_2 danmakuParser;// 弹幕加载
    private LinearLayout commentLayout;// 编辑面板
	private TextView cancelCommentText;// 取消输入弹幕
	private EditText commentInput;// 弹幕输入框
	private TextView sendCommentText;// 发送当前输入的弹幕
	private TextView addCommentText;// 切换弹幕的输入面板与控制面板
	private TextView danmakuSwitchText;// 关闭弹幕

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, progress events
	 * leave playProgress, the listener and the seek bar alone, so the user's drag is not
	 * overwritten.
	 */
	private boolean seekingByUser = false;
	private SeekBar seekBar;// 播放进度条
	/**
	 * Set by switchQuality; on the next PLAY_EVT_PLAY_BEGIN of page type 2 the player seeks back
	 * to savedProgress and the flag is cleared.
	 */
	private boolean seekPending;
	/**
	 * Shared by onStopTrackingTouch and the progress handler: it holds the time of the last user
	 * seek or the last progress refresh, and progress events within 500 ms of it skip the UI
	 * update.
	 */
	private long lastSeekTime = 0;

	/**
	 * True while the comment editing panel replaces the top bar; flipped by the add-comment button
	 * and cleared by hideCommentInput.
	 */
	private boolean commentMode;
	/**
	 * Guards the first-time danmaku view calls shared by the add-comment button and toggleDanmaku,
	 * so they run once.
	 */
	private boolean danmakuInited;
	/**
	 * startPlay and resumePlay set this true and pausePlay sets it false; the play_pause branch of
	 * onClick calls player.pause() when it is true, so it records whether the next press should
	 * pause.
	 */
	private boolean paused;

	private boolean touchMoved;
	private FrameLayout touchFrame;// 触摸手势用的控件

	/**
	 * Per-event finger movement in pixels, set to 10 in initPlayer, below which a move is not
	 * treated as a gesture.
	 */
	private int touchThreshold;// 手势滑动判定阈值

	private LinearLayout timeLineLayout;// 播放时间
	private TextView currentTimeText;
	private TextView durationText;

	/**
	 * Set while the top bar's slide animation runs; togglePanels ignores calls while this or
	 * bottomAnimating is set.
	 */
	private boolean topAnimating;
	private AudioManager audioManager;// 系统音频管理
	private int curVolume, maxVolume;// 当前音量， 最大音量
	/**
	 * Raw screen coordinates; the touchDown values are reset to the latest move point after each
	 * ACTION_MOVE, so the diffs in onTouch are deltas between consecutive events, not from the
	 * first touch.
	 */
	private float touchDownY, touchDownX, touchMoveY, touchMoveX;
	private boolean muted;// 是否是静音
	/**
	 * Set once a move passes touchThreshold; on ACTION_UP the panels are toggled only when it is
	 * false, so a drag does not also act as a tap.
	 */
	private boolean gestureActive;
	private TextView qualityViews[];
    private PopupWindow qualityPopup;

    /**
     * What the player needs from its screen: initPlayer reads the URL, page type and activity,
     * while orientation changes, back and share are delegated back here.
     */
    public interface PlayerHost {
        String getPlayUrl();
        int getPageType();
        void onLandscape();
        void onPortrait();
        void exitPage();
        void shareContent();
        Activity getActivity();
    }

    private PlayerHost host;// 宿主activity

    /**
     * A null host is logged and ignored, keeping any earlier host; initPlayer and many handlers
     * dereference host, so one must be set before setup.
     */
    public void setHost(PlayerHost host) {
        if (host == null) {
            Log.e("LivePlayer", "请实现initPlayerParameter，设置播放参数");
            return;
        }
        this.host = host;
    }

	private boolean danmakuShown = false;

    private CommentSendListener sendListener;
    private PlayEventListener playingListener;

	/**
	 * Starts true; togglePanels flips it, and the delayed message 100 hides the panels only while
	 * it is true.
	 */
	private boolean panelShown = true;// 顶部，底部的控制面板是否显示
	/**
	 * Last progress reported by PLAY_EVT_PLAY_PROGRESS, in the unit the seek bar uses;
	 * switchQuality copies it into savedProgress for on-demand pages.
	 */
	private int playProgress;// 播放的进度
	/**
	 * Created in initPlayer; message 100 is posted with a 7000 ms delay to auto-hide the control
	 * panels and is removed on ACTION_DOWN.
	 */
	private Handler handler;// 定时隐藏控制面板
    private String[] qualityNames;
    /**
     * Used for page types other than 1: switchQuality plays urlList[index], so its order must
     * match qualityNames (流畅, 标清, 高清).
     */
    private String[] urlList;// 清晰度视频 url 数组
    private String playUrl;// 视频url
    /**
     * Half the display width when initPlayer ran, used to size the portrait video area.
     */
    private int halfWidth;
	private boolean bottomAnimating;

	private int marginPx;
	private Drawable drawable;
	private int[] popupOffset;

	private PowerManager.WakeLock wl;
	/**
	 * True from startPlay until stopPlay or an end or disconnect event; while it is false the
	 * play_pause button starts playback.
	 */
	private boolean playing;// 是否正在播放
	/**
	 * Set on PLAY_EVT_PLAY_BEGIN; destroyPlayer destroys the video view only when this is set and
	 * the page type is 2.
	 */
	private boolean videoViewAlive; // 是否已开始过播放
	/**
	 * qualityIndex indexes qualityViews, qualityNames and urlList alike, and initPlayer sets it to
	 * 1.
	 */
	private int qualityIndex, initialIndex;
    private int pageType;
    /**
     * Chosen by checkUrl from the URL scheme and extension, then passed as the type argument of
     * player.startPlay.
     */
    private int playType;
	private int savedProgress;
	/**
	 * Last configuration seen by onConfigurationChanged; initPlayer uses its orientation on live
	 * pages and assumes portrait while it is null.
	 */
	private Configuration config;
    private int initialPageMode;
	private long lastSendTime;// 上次发送弹幕的时间
	private int touchSlop;// 触摸滑动阈值

    public MyLiveVodPlayer(Context context) {
		this(context, null);
	}

	public MyLiveVodPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    private String TAG = this.getClass().getSimpleName(); //输出的标签

	/**
	 * Only inflates the layout and adds it; binding and player setup wait for setup(), since
	 * initPlayer reads from the host.
	 */
	public MyLiveVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		try {
            View view = LayoutInflater.from(context).inflate(R.layout.view_my_live_vod_player, null);
            this.context = context;
            addView(view);
        } catch (Exception e) {
            ToastUtils.showToast(context, "内存不足，播放器加载异常，请尝试PC网页端观看");
        }
    }

    /**
     * 初始化播放器
     */
    public void setup(){
        // bindViews must run first because initPlayer touches touchFrame, the control texts and
        // videoView.
        bindViews();
		initPlayer();
    }

	/**
	 * Reads the host's URL and page type, builds the wake lock and auto-hide handler, caches audio
	 * limits and sets per-page-type control visibility; it overwrites any playUrl or pageType
	 * given earlier through setPlayUrl or setPlayUrls.
	 */
	private void initPlayer() {
    	initialPageMode = 1;
        initialIndex = 0;
		touchThreshold = 10;
		playUrl = host.getPlayUrl();
		qualityNames = new String[]{"流畅", "标清", "高清"};
		PowerManager pm = (PowerManager) host.getActivity().getSystemService(Context.POWER_SERVICE);
		// Created here but held only between startPlay and stopPlay, keeping the screen bright
		// during playback.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		// Message 100 arrives 7000 ms after resumePlay, pausePlay or a panel show and acts only
		// while the panels are shown, because togglePanels would otherwise bring them back.
		handler = new Handler(message -> {
            switch (message.what){
                case 100:
                    if(panelShown){
                        togglePanels();
                    }
                    break;
            }
            return false;
        });
        DisplayMetrics dm = host.getActivity().getResources().getDisplayMetrics();
        halfWidth = dm.widthPixels/2;
		marginPx = DensityUtil.dp2px(context, 10);

		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// curVolume is a local copy of the music stream volume; gestures change this copy and
		// write it back, so hardware key changes made after setup are not picked up.
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.i("LivePlayer", curVolume+"---"+maxVolume);

		// Alpha 0 makes the touch overlay invisible; adjustBrightness later raises it to at most
		// 0.8 and reports that as lower brightness.
		touchFrame.setAlpha(0);
		pageType = host.getPageType();
		// Page type 1 keeps the danmaku controls and hides the time line; 2 to 4 hide the danmaku,
		// comment and share controls, with 3 also hiding fullscreen and quality, and 4 hiding the
		// time line but showing quality.
		switch (pageType) {
        case 1:
            timeLineLayout.setVisibility(View.INVISIBLE);
            // config is set only after onConfigurationChanged has run, so a fresh player starts
            // with the portrait layout.
            int orientation = config == null ? Configuration.ORIENTATION_PORTRAIT: config.orientation;
            updateOrientationUi(orientation);
            Log.e(TAG, "走了吗");
            break;
        case 2:
            danmakuSwitchText.setVisibility(View.GONE);
            addCommentText.setVisibility(View.GONE);
            timeLineLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
		    break;
        case 3:
            danmakuSwitchText.setVisibility(View.GONE);
            addCommentText.setVisibility(View.GONE);
            timeLineLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            qualityText.setVisibility(View.GONE);
            break;
        case 4:
            danmakuSwitchText.setVisibility(View.GONE);
            addCommentText.setVisibility(View.GONE);
            timeLineLayout.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            qualityText.setVisibility(View.VISIBLE);
            break;
        }

        if (player == null) {
			player = new TXLivePlayer(context);
		}
		// Height is half the width times 1.125, a 16:9 box: at 1080 px width halfWidth is 540 and
		// the height 607; the same params go to the touch, video and danmaku views so gestures
		// cover the video exactly.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (halfWidth *1.125f));
		touchFrame.setLayoutParams(param);
		videoView.setLayoutParams(param);
		if (danmakuView != null) {
			danmakuView.getView().setLayoutParams(param);
		}
		// Index 1 is the middle entry in qualityNames and qualityViews.
		qualityIndex = 1;

    }

	// 初始化清晰度弹窗
	private void showQualityPopup() {
		// Builds the popup on first use only; later calls do nothing, so popupOffset keeps the
		// position measured the first time.
		if (qualityPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_quality_popup,  null);
			qualityPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			qualityPopup.setBackgroundDrawable(new ColorDrawable());
			qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					qualityText.setTextColor(Color.parseColor("#ffffff"));
					qualityText.setBackgroundResource(R.drawable.player_quality_bg_white);
				}
			});
			// qualityViews is ordered 流畅, 标清, 高清 so that indices 0 to 2 line up with qualityNames
			// and urlList.
			TextView p =  view.findViewById(R.id.biaoqing);
			TextView p2 =  view.findViewById(R.id.gaoqing);
			TextView p3 =  view.findViewById(R.id.liuchang);
			qualityViews = new TextView[]{p3, p, p2};

            // Live pages hide the 流畅 item, leaving indices 1 and 2 selectable.
            if(pageType == 1){
                p3.setVisibility(View.GONE);
            }else{
                p3.setVisibility(View.VISIBLE);
            }
			p.setOnClickListener(MyLiveVodPlayer.this);
			p2.setOnClickListener(MyLiveVodPlayer.this);
			p3.setOnClickListener(MyLiveVodPlayer.this);

			// PopupPositioner's result is shifted 10 dp up, and left by 10 dp when the fullscreen
			// button is gone or 37 dp when it is visible; it is not recomputed if that visibility
			// later changes.
			popupOffset = PopupPositioner.calculatePosition(qualityText, view);
			int myOffset = (int) DensityUtil2.dp2px(getContext(), 10);

            int offx;
            if(fullScreenButton.getVisibility() == View.GONE){
                offx = (int) DensityUtil2.dp2px(getContext(), 10);
            }else{
                offx = (int) DensityUtil2.dp2px(getContext(), 37);
            }
			popupOffset[0] -= offx;
			popupOffset[1] -= myOffset;

		}
	}

	private void bindViews() {
		videoView = null;
		videoView = findViewById(R.id.tx_live_player);
		overlayText = findViewById(R.id.center_process_text);
		playPauseButton = findViewById(R.id.play_pause);
		fullScreenButton = findViewById(R.id.full_or_not);
		backButton = findViewById(R.id.back);
		shareButton = findViewById(R.id.share);
		qualityText = findViewById(R.id.quality);
		currentTimeText = findViewById(R.id.play_start);
		seekBar = findViewById(R.id.seekbar);
		durationText = findViewById(R.id.duration);
		loadingView = findViewById(R.id.spin_kit);

		touchFrame = findViewById(R.id.touch_frame);
		topControl = findViewById(R.id.top_control);
		bottomControl = findViewById(R.id.bottom_control);
		titleText = findViewById(R.id.title);
		danmakuView = findViewById(R.id.sv_danmaku);
		commentLayout = findViewById(R.id.top_control_edit_comment);
        timeLineLayout = findViewById(R.id.time_line_time);
		cancelCommentText = findViewById(R.id.cancel_edit_comment);
		commentInput = findViewById(R.id.input_edit_comment);
		sendCommentText = findViewById(R.id.send_edit_comment);
		addCommentText = findViewById(R.id.add_edit_comment);
		danmakuSwitchText = findViewById(R.id.danmaku_switch);

		playPauseButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		touchFrame.setOnTouchListener(this);
		qualityText.setOnClickListener(this);
		cancelCommentText.setOnClickListener(this);
		sendCommentText.setOnClickListener(this);
		addCommentText.setOnClickListener(this);
		danmakuSwitchText.setOnClickListener(this);
		commentInput.setOnClickListener(this);

		bindEditorAction();

	}
    // 弹幕初始化
	private void initDanmaku() {
		// Rebuilds danmakuContext and danmakuParser each time; checkUrl calls it on every live URL
		// check, so each startPlay on a live page creates a new context.
		HashMap<Integer, Boolean> booleanMap = new HashMap<>();
		booleanMap.put(1, true);
		booleanMap.put(5, true);
		booleanMap.put(7, true);
		HashMap<Integer, Integer> maxLinesMap = new HashMap<>();
		maxLinesMap.put(1, 4);
		danmakuContext = master.flame.danmaku.b.a.a.c.a();
		// Registers DanmakuDrawer and danmakuListener with the context together with the two maps
		// built above.
		danmakuContext.a(2, new float[]{3}).a(false).b(2)
				.a(1.2f).a(new DanmakuDrawer(), danmakuListener)
				.a(maxLinesMap).b(booleanMap);
		if (danmakuView != null) {
			danmakuParser = new master.flame.danmaku.b.b.a_2() {
				@Override
				protected l a() {
					return new master.flame.danmaku.b.a.a.e();
				}
			};
			danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a(master.flame.danmaku.b.a.e timer) {}

                @Override
                public void a(c danmaku) {}

                @Override
                public void a() {}

                @Override
                public void b() {}
            });

			// Clicks on danmaku are only logged.
			danmakuView.setOnDanmakuClickListener(new f.a_2() {
			    @Override
                public void a(c danmaku) {
					Log.d("DFM", "onDanmakuClick text:" + danmaku.b);
				}

				@Override
                public void a(l danmakus) {
					Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.a());
				}
			});
			danmakuView.a(danmakuParser, danmakuContext);
			danmakuView.b(false);
			danmakuView.a(true);
		}
	}

	/**
	 * Handles every button and quality item click; the popup items reach this method because
	 * showQualityPopup registers this class on them.
	 */
	@Override
	public void onClick(View v) {
	    System.err.println(player.isPlaying());
		switch (v.getId()) {
		case R.id.add_edit_comment:
			// The add-comment button swaps between the editor panel and the top bar; opening the
			// editor also shows the danmaku layer and marks danmakuShown.
			if (commentMode) {
				commentLayout.setVisibility(View.GONE);
				topControl.setVisibility(View.VISIBLE);
			} else {
				commentLayout.setVisibility(View.VISIBLE);
				topControl.setVisibility(View.GONE);
				// danmakuInited keeps these first-time view calls from running again in
				// toggleDanmaku.
				if (!danmakuInited) {
					danmakuView.a();
					danmakuView.d();
					danmakuInited = true;
				}
				if(!danmakuView.isShown())danmakuView.d();
                com.blankj.utilcode.util.KeyboardUtils.showSoftInput(commentInput);
                danmakuShown = true;
                danmakuSwitchText.setBackgroundResource(R.mipmap.icontanmuopen);
			}
			commentMode = !commentMode;
			break;
		case R.id.cancel_edit_comment:
			hideCommentInput();
			break;
		case R.id.send_edit_comment:
			// The editor closes even when sendComment refuses the text for timing, emptiness or
			// length.
			sendComment(true);
			hideCommentInput();
			break;
		case R.id.danmaku_switch:
			toggleDanmaku();
			break;
		case R.id.play_pause:
			// When nothing is playing, a press starts playback instead of toggling pause.
			if(!playing){
				startPlay();
                return;
            }
			// Live streams are stopped rather than paused, and resumePlay restarts them through
			// startPlay.
			if(pageType == 1){
                stopPlay();
                playPauseButton.setImageResource(R.mipmap.play_start);
                return;
            }
			// paused true means the stream is running, so the press pauses both video and danmaku
			// and the icon then shows play_start.
			if (paused) {
				player.pause();
				danmakuView.b();
			} else {
				player.resume();
				danmakuView.c();
			}
			paused = !paused;
			playPauseButton.setImageResource(paused?  R.mipmap.play_pause: R.mipmap.play_start);
			break;
		case R.id.full_or_not:
			// Only the orientation is requested here; fullscreen, the layout sizes and the button
			// icon are updated in onConfigurationChanged.
			if (!fullscreen) {
				host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}else{
				host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
			break;
		case R.id.back:
			// In fullscreen, back returns to portrait instead of leaving the page.
			if (fullscreen) {
                host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {
                host.exitPage();
            }
            break;
		case R.id.share:
			host.shareContent();
			break;
		case R.id.quality: // 打开清晰度选择面板
			// The popup is built on first use and the quality button turns blue; the dismiss
			// listener restores the white style.
			showQualityPopup();
			highlightQuality();
			qualityPopup.showAtLocation(qualityText, Gravity.START | Gravity.TOP, popupOffset[0], popupOffset[1]);
			break;
		case R.id.biaoqing:
			switchQuality(1);
			break;
		case R.id.liuchang:
			switchQuality(0);
			break;
		case R.id.gaoqing:
            switchQuality(2);
			break;
		}
	}

	private void highlightQuality() {
		qualityText.setTextColor(Color.parseColor("#4b8ccb"));
		qualityText.setBackgroundResource(R.drawable.player_quality_bg_bule);
	}

	/**
	 * Closes the popup and, for a new index, recolors the items, marks a pending seek and restarts
	 * playback with the new URL.
	 */
	private void switchQuality(int index) {
		qualityPopup.dismiss();
		if (qualityIndex == index) {
			return;
		}
		// qualityViews is set here because the only calls come from popup items built in
		// showQualityPopup.
		qualityViews[qualityIndex].setTextColor(0xFFFFFFFF);
		qualityViews[index].setTextColor(Color.parseColor("#4b8ccb"));
		qualityIndex = index;
		// Set for every page type but consumed only for page type 2 in onPlayEvent.
		seekPending = true;
		if(pageType == 1){
            // Live quality is switched by substitution in the URL: index 1 replaces 900 with 550,
            // index 2 replaces 550 with 900, and index 0 leaves the URL unchanged.
            switch (index){
                case 0:
                    break;
                case 1:
                    playUrl =  playUrl.replace("900", "550");
                    break;
                case 2:
                    playUrl = playUrl.replace("550", "900");
                    break;
            }

            com.orhanobut.logger.e.b("直播切换地址：" + "murl = " + playUrl, new Object[0]);
            stopPlay();
            startPlay();
            qualityText.setText(qualityNames[index]);
        }else{
            // The position is saved so PLAY_EVT_PLAY_BEGIN can seek back to it once the new URL
            // starts.
            savedProgress = playProgress;

            // Without urlList, playback keeps the current URL.
            if (urlList == null || urlList.length == 0){
            	return;
			}
            playUrl = urlList[index];
            stopPlay();
            startPlay();
            qualityText.setText(qualityNames[index]);
        }
	}

	/**
	 * First call does the one-time start and marks the switch open; later calls close the layer
	 * when it is shown and open it otherwise, setting the switch icon to match.
	 */
	private void toggleDanmaku() {
		if (!danmakuInited) {
				danmakuView.a();
				danmakuView.d();
			danmakuInited = true;
			danmakuSwitchText.setBackgroundResource(R.mipmap.icontanmuopen);
		} else if(danmakuView.isShown()){
			danmakuView.e();
			danmakuSwitchText.setBackgroundResource(R.mipmap.icontanmuclose);
		}else{
			danmakuView.d();
			danmakuSwitchText.setBackgroundResource(R.mipmap.icontanmuopen);
		}
		// danmakuShown stores the result for updateOrientationUi, which reopens the layer in
		// landscape when it was on.
		danmakuShown = danmakuView.isShown()? true : false;
		addCommentText.setVisibility(View.GONE);
	}

	/**
	 * Closes the keyboard and swaps the editor back for the top bar, resetting commentMode so the
	 * next add-comment press opens the editor.
	 */
	private void hideCommentInput() {
		com.blankj.utilcode.util.KeyboardUtils.hideSoftInput((Activity) host.getActivity());
		commentMode = false;
		commentLayout.setVisibility(View.GONE);
		topControl.setVisibility(View.VISIBLE);
	}

    // 发送输入框中的弹幕，两次发送间隔至少5秒
	private void sendComment(boolean another) {
        // Builds a danmaku from the editor text and adds it to the view; another is copied into
        // the danmaku, and the listener receives the trimmed text before the input is cleared.
        long currentTime = TimeUtils.getNowMills();
        // The timestamp is stored only when a danmaku is sent, so an empty or over-long attempt
        // starts no wait. abs also blocks sends when the clock moves backwards.
        if (Math.abs(currentTime - lastSendTime) < 5000) {
            ToastUtils.showToast(context, "发言间隔需为5秒");
            return;
        }
        if (danmakuView == null) {
            danmakuView = findViewById(R.id.sv_danmaku);
        }
        // Created from the context's factory; a null result ends the send silently with
        // lastSendTime unchanged.
        c danmaku = danmakuContext.t.a(1, danmakuContext);

        if (danmaku == null ) {
            return;
        }

        String toSend = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(toSend)) {
            ToastUtils.showToast(context, "消息为空哦");
        } else if (toSend.length() > 280) {
            ToastUtils.showToast(context, "单次最多输入140个汉字");
        } else {
            lastSendTime = currentTime;
            // The danmaku gets the text as lines from TextWrapper.splitLines with width 30, while
            // the listener still receives the unsplit text.
            danmaku.c = TextWrapper.splitLines(toSend, 30);
            if (sendListener != null) {
                sendListener.onCommentSent(toSend);
            }
            commentInput.setText("");
            danmaku.l = 5;

            danmaku.m = 1;
            danmaku.u = another;
            danmaku.y = true;
            // Scheduled 800 ms after the danmaku view's current time.
            danmaku.a = danmakuView.getCurrentTime() + 800;
            // Computed from screen density as 22 × (density − 0.6), e.g. 52.8 at density 3.0;
            // addDanmakuMessages uses the same formula.
            danmaku.j = (22 * (host.getActivity().getResources().getDisplayMetrics().density - 0.6f));
            danmaku.e = Color.RED;
            danmaku.h = Color.WHITE;
            danmaku.k = Color.GREEN;



            danmakuView.a(danmaku);

        }

	}

	// 将聊天消息作为弹幕加入
	public boolean addDanmakuMessages(List<LiveGetChatBean.DataBean.MessagesBean> messages) {
		// Adds each chat message as a danmaku; danmakuContext must already exist, which
		// initDanmaku provides through checkUrl on a live page.
		if (danmakuView == null) {
			danmakuView = findViewById(R.id.sv_danmaku);
		}
		// Messages are spaced 1200 ms apart from the current danmaku time: the first now, the
		// second at +1200, the third at +2400.
		for (int i = 0; i < messages.size(); i++) {
			c danmaku = null;

			LiveGetChatBean.DataBean.MessagesBean message = messages.get(i);
			String current = message.getBody().trim();
			String[] paragraphs = TextWrapper.splitLines(current, 30);
			// Role 1 messages become white, icon-prefixed spanned text from buildBadgeText; all
			// others get a random color from danmakuColors and the split lines.
			if (messages.get(i).getUser().getRole() == 1) {
				danmaku = danmakuContext.t.a(5, danmakuContext);
				// A null from the factory stops the loop and returns false, but danmaku already
				// added for earlier messages stay.
				if (danmaku == null) return false;
				danmaku.e = Color.WHITE;
				danmaku.p = new master.flame.danmaku.b.a.f(20000);
				drawable = getResources().getDrawable(R.mipmap.hengpinxms_icon);
				// Icon bounds are fixed at 58 by 46 pixels, not scaled by density.
				drawable.setBounds(0, 0, 58, 46);
				danmaku.b = buildBadgeText(drawable, TextWrapper.wrap(current, 30));
			} else {
				danmaku = danmakuContext.t.a(1);
				Random r = new Random();
				if (danmaku == null) return false;
				danmaku.e = danmakuColors[r.nextInt(danmakuColors.length)];
				danmaku.c = paragraphs;
			}
			// Role 1 messages get y false, which DanmakuDrawer draws with the orange frame; other
			// messages get the transparent frame.
			danmaku.y = messages.get(i).getUser().getRole() == 1 ? false : true;
			danmaku.l = 5;
			danmaku.m = 1;
			danmaku.u = true;
			danmaku.a = danmakuView.getCurrentTime() + 1200 * (i);
			danmaku.j = (22 * (host.getActivity().getResources().getDisplayMetrics().density - 0.6f));
			danmaku.h = 0;
			danmakuView.a(danmaku);
		}

		return true;
	}

	/**
	 * The image span covers characters 2 to 8 of the placeholder, the word bitmap, so the icon
	 * follows two spaces; empty text returns only the icon, otherwise the 官方助理 label, the trimmed
	 * text and two trailing spaces follow.
	 */
	private SpannableStringBuilder buildBadgeText(Drawable drawable, String text) {
		SpannableStringBuilder badgeText = new SpannableStringBuilder("  bitmap");
		CenteredImageSpan span = new CenteredImageSpan(drawable);
		badgeText.setSpan(span, 2, "  bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(text)) {
			badgeText.append(" 官方助理：");
			badgeText.append(text.trim() + "  ");
		}
		return badgeText;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stores the configuration for initPlayer, then returns early if the host or the bound
        // views are not there yet.
        super.onConfigurationChanged(newConfig);
        config = newConfig;
        if(qualityText == null || host == null ||fullScreenButton == null||videoView == null||touchFrame ==null){
            com.orhanobut.logger.e.b("LiveVodPlayer").b("不知道为什么有的参数为空了", new Object[0]);
            return;
        }
        // Landscape sets the fullscreen window flag and sizes the video, touch and danmaku views
        // to the full display.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "直播播放器横屏了");
            qualityText.setVisibility(View.VISIBLE);
            host.onLandscape();
            host.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullscreen = true;
            fullScreenButton.setBackgroundResource(R.mipmap.portrait);
            // The video view's own params object is edited and then shared with the other two
            // views.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.height = host.getActivity().getResources().getDisplayMetrics().heightPixels;
            params.width = host.getActivity().getResources().getDisplayMetrics().widthPixels;


            videoView.setLayoutParams(params);
            touchFrame.setLayoutParams(params);
            if (danmakuView != null) {
                danmakuView.getView().setLayoutParams(params);
            }
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.e(TAG, "直播播放器竖屏了");
            host.onPortrait();
            qualityText.setVisibility(View.GONE);
            // Portrait clears the fullscreen and no-limits flags and goes back to a 16:9 box, e.g.
            // a width of 1080 gives height 607 (607.5 truncated).
            WindowManager.LayoutParams attrs = host.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            host.getActivity().getWindow().setAttributes(attrs);
            host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullscreen = false;
            fullScreenButton.setBackgroundResource(R.mipmap.landscape);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            int w = host.getActivity().getResources().getDisplayMetrics().widthPixels;
            int h = (int) (w * 0.5625f);
            params.height = h;
            // -1 is MATCH_PARENT.
            params.width = -1;
            videoView.setLayoutParams(params);
            touchFrame.setLayoutParams(params);
            if (danmakuView != null) {
                danmakuView.getView().setLayoutParams(params);
            }
        }

        // On live pages the danmaku layer is flipped first, then updateOrientationUi sets the
        // controls for the new orientation and, in portrait, closes the layer whatever the flip
        // did.
        if(1 == pageType){
            // 横竖屏切换的时候弹幕、评论的开关
            toggleDanmaku();
            updateOrientationUi(newConfig.orientation);
        }
        // On-demand pages hide share in landscape.
        if(2 == pageType){
            shareButton.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE :View.VISIBLE);}
    }

    /**
     * Returns false without touching the player when the URL is missing or checkUrl rejects it;
     * otherwise stops any current playback, takes the wake lock, binds the view and listener and
     * starts with the playType from checkUrl.
     */
    public boolean startPlay() {
        if(playUrl == null || !checkUrl(playUrl)){
            return false;
        }

        if (player.isPlaying()) {
            player.stopPlay(true);
        }
        wl.acquire();
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(true);

        // An exception from startPlay is only shown as a toast, and the method still returns true.
        try {
            player.startPlay(playUrl, playType);
        } catch (Exception e) {
            ToastUtils.showToast(context, "播放异常，试试PC网页端观看吧");
        }
        com.orhanobut.logger.e.b("mUrl = " + playUrl + ", mPlayPageType = " + pageType, new Object[0]);
        showLoading();
        playPauseButton.setImageResource(R.mipmap.play_pause);
        // paused becomes true so the next play_pause press pauses.
        playing = true;
        paused = true;

        return true;
    }

    /**
     * Resumes on-demand playback in place; live pages, or a player that is not playing, go through
     * startPlay again. The auto-hide message is queued in both cases.
     */
    public void resumePlay(){
		playPauseButton.setImageResource(R.mipmap.play_pause);
        handler.sendEmptyMessageDelayed(100, 7000);
		if (playing && pageType != 1 && player != null) {
			player.resume();
			paused = true;
		} else {
			startPlay();
		}
    }

    /**
     * Pauses without clearing playing, so a later resumePlay on an on-demand page calls
     * player.resume().
     */
    public void pausePlay(){
		playPauseButton.setImageResource(R.mipmap.play_start);

        handler.sendEmptyMessageDelayed(100, 7000);
        if (player != null) {
            player.pause();
            paused = false;
        }
    }

	// 停止播放并释放唤醒锁
    public void stopPlay() {
		// Hides the spinner, drops the wake lock, detaches this listener so no further events
		// arrive, and stops the player.
		hideLoading();
		if(wl != null) {
			// Switching off reference counting first means one release drops the lock however many
			// times startPlay acquired it.
			wl.setReferenceCounted(false);
			wl.release();
		}
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(false);
        }
		playing = false;
    }

	// 销毁播放器，点播页面同时销毁播放控件
	public void destroyPlayer(){
		com.orhanobut.logger.e.b("LivePlayer", "直播，点播 destoryPlayer");
        // Stops playback if running; the video view is destroyed only for page type 2 and only
        // after playback had begun, and clearing videoViewAlive makes that happen once.
        if(playing){
            stopPlay();
        }
        if (videoViewAlive) {
            if(videoView != null) {
				if(pageType == 2){
					com.orhanobut.logger.e.b("LivePlayer", "直播，点播 销毁view");
                    videoView.onDestroy();
                    videoViewAlive = false;
                }
            }
        }
    }

    // 进度条变化时更新当前时间
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is shown as minutes:seconds without wrapping hours, e.g. 125 becomes 02:05 and
        // 3725 becomes 62:05.
        currentTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekingByUser = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            // Seeks to the seek bar position and stamps lastSeekTime so progress refreshes in the
            // next 500 ms are skipped.
            player.seek(seekBar.getProgress());
        }
        lastSeekTime = System.currentTimeMillis();
        seekingByUser = false;
    }


    // 播放器事件回调
    @Override
    public void onPlayEvent(int e, Bundle bundle) {
        // Every event goes to onPlayEvent2 first; the specific callbacks below follow for begin,
        // progress, end or disconnect, and loading.
        if(playingListener != null){
            playingListener.onPlayEvent2(e);
        }
        if (e == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
            // After a quality switch on an on-demand page, playback resumes from the saved
            // position once the new stream begins.
            if (seekPending && pageType == 2) {
                player.seek(savedProgress);
                seekPending = false;
            }
            hideLoading();
            videoViewAlive = true;
            if(playingListener != null){
                playingListener.onPlayStarted(e);
            }
		}else if(e == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS){
			// While the user drags, neither playProgress nor the listener is updated.
			if (seekingByUser) return;
            playProgress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
			if(playingListener !=null){
				playingListener.onPlayProgress(playProgress);
			}
            int j = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long t = System.currentTimeMillis();
            // 拖动后500ms内不刷新进度
            if(Math.abs(t - lastSeekTime) < 500) {
                return;
            }
            // lastSeekTime doubles as the last refresh time, so the UI refreshes at most once per
            // 500 ms.
            lastSeekTime = t;
            if (seekBar != null) {
                seekBar.setProgress(playProgress);
            }
            if (currentTimeText != null) {
                currentTimeText.setText(String.format("%02d:%02d", playProgress / 60, playProgress % 60));
            }
            if (durationText != null) {
                durationText.setText(String.format("%02d:%02d", j / 60, j % 60));
            }
            if (seekBar != null) {
                seekBar.setMax(j);
            }
        } else if (e == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || e == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Live pages call destroyPlayer, which stops playback but keeps the video view since
            // it destroys that only for page type 2; other pages just stop.
            if(pageType == 1){
                destroyPlayer();
            }else{
                stopPlay();
            }
            if(playingListener != null){
                playingListener.onPlayFinished(e);
            }
            // Reset after the listener call so a later play_pause press starts playback again.
            playing = false;
            paused = false;
            if(currentTimeText != null){
				currentTimeText.setText("00:00");
            }
            if(seekBar != null) {
            	seekBar.setProgress(0);
            }
            playPauseButton.setImageResource(R.mipmap.play_start);
        } else if (e == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            if(playingListener != null){
                playingListener.onBuffering(e);
            }
            showLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    private void showLoading(){
    	if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading(){
    	if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

	// touchFrame 触摸事件
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only the touch frame is handled; ACTION_DOWN returns true so the frame keeps receiving
		// the move and up events of the gesture, and it also cancels the pending auto-hide.
		switch (view.getId()) {
		case R.id.touch_frame:
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("LivePlayer", "ACTION_DOWN");
				touchMoved = false;

				handler.removeMessages(100);
				touchDownY = motionEvent.getRawY();
				touchDownX = motionEvent.getRawX();
				return true;
			case MotionEvent.ACTION_MOVE:
				Log.e("LivePlayer", "ACTION_MOVE");
				touchMoved = true;
				touchMoveY = motionEvent.getRawY();
				touchMoveX = motionEvent.getRawX();
				float diffX = touchMoveX - touchDownX;
				float diffY = touchMoveY - touchDownY;
				float absDiffX = Math.abs(diffX);
				float absDiffY = Math.abs(diffY);
				// Positive only when horizontal and vertical movement differ by more than 20 px,
				// so near-diagonal drags do not seek.
				float goolePlaySpan = Math.abs(absDiffX - absDiffY) - 20;
				if (absDiffX > touchThreshold || absDiffY > touchThreshold) {
					// Mostly vertical moves adjust brightness or volume by the screen half under
					// the finger; mostly horizontal moves seek.
					if (absDiffX < absDiffY) {
						overlayText.setVisibility(VISIBLE);
						// The split uses half of the current display width.
						if (touchMoveX < host.getActivity().getResources().getDisplayMetrics().widthPixels / 2) { // 左侧改变亮度
							adjustBrightness(diffY);
						} else {// 右侧改变声音大小
							adjustVolume(diffY);
						}
					} else {
						if(goolePlaySpan > 0) {
							// One pixel of horizontal movement shifts progress by one unit: with
							// progress 100 and a 15 px move to the right, the player seeks to 115.
							int seekPosition = (int) (seekBar.getProgress() + touchMoveX - touchDownX);
							player.seek(seekPosition);
							seekBar.setProgress(seekPosition);
						}
					}
					gestureActive = true;
				}
				// Resetting the start point turns each move into a small delta, which is why both
				// thresholds apply per event.
				touchDownX = touchMoveX;
				touchDownY = touchMoveY;
				return false;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Without a gesture the touch counts as a tap and toggles the control panels.
				if (!gestureActive) {
					togglePanels();
				}
				overlayText.setVisibility(View.GONE);
				gestureActive = false;
				Log.e("LivePlayer", "ACTION_CANCEL or ACTION_UP");
                return false;
            }
		}
		return false;
	}
	// 调整音量
	private void adjustVolume(float diffY) {
		com.orhanobut.logger.e.b("diffY =" + diffY, new Object[0]);
		// A downward move (positive diffY) lowers curVolume by one step and an upward move raises
		// it, clamped to 0 and maxVolume, whatever the distance.
		if (diffY > 0) {
			curVolume--;
			if (curVolume < 0) {
				curVolume = 0;
			}
		} else {
			curVolume++;
			if (curVolume > maxVolume) {
				curVolume = maxVolume;
			}
        }
		// updateVolumeUi then runs once per started 12 px of movement: a diffY of -30 runs it for
		// i = 0, 1 and 2.
		for (float i = 0; i < Math.abs(diffY / 12); i++) {
			updateVolumeUi();
		}
	}

	private void updateVolumeUi() {
		com.orhanobut.logger.e.b("streamMaxVolume = " + maxVolume + ", streamVolume = " + curVolume, new Object[0]);
		if (muted) {
			// When muted the stream is written as 0 while curVolume keeps its value.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,0);
			Log.i("LivePlayer", curVolume + "");
		}
		// The shown percentage is curVolume over maxVolume, truncated, e.g. 7 of 15 gives 46%.
		int vv = (int) ((curVolume * 1f / maxVolume) * 100);
		overlayText.setText("音量：" + vv + "%");
	}

	// 调整亮度
	private void adjustBrightness(float diffY) {
		// A downward move raises the overlay alpha by 0.02 up to 0.8 and an upward move lowers it
		// to 0; the text shows the complement, e.g. alpha 0.5 reads as 50%.
		float alpha = touchFrame.getAlpha();

		alpha = diffY > 0 ? ((float) (alpha + 0.02) > 0.8f ? 0.8f
				: (float) (alpha + 0.02))
				: ((float) (alpha - 0.02) < 0f ? 0f : (float) (alpha - 0.02));
		touchFrame.setAlpha(alpha);

		int brightness = (int) ((1 - alpha) * 100f);
		overlayText.setText("亮度：" + brightness + "%");
	}

	private void togglePanels() {
		Log.e("LivePlayer", "isShowPanel = " + panelShown);
		// Calls during either slide are dropped; translationYBy is relative, so this keeps
		// panelShown in step with the bars' 150 px offsets.
		if (topAnimating || bottomAnimating) {
			return;
		}
		// Hiding moves the bottom bar down and the top bar up by 150 px over 300 ms; showing
		// reverses both.
		ViewCompat.animate(bottomControl).translationYBy(panelShown ? 150f : -150f).setDuration(300)
				.setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						bottomAnimating = true;
					}

					@Override
					public void onAnimationEnd(View view) {
						bottomAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        bottomAnimating = false;
                    }
                }).start();

		ViewCompat.animate(topControl).translationYBy(panelShown? -150f : 150f).setDuration(300)
				.setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						topAnimating = true;
					}

					@Override
					public void onAnimationEnd(View view) {
						topAnimating = false;
					}

					@Override
					public void onAnimationCancel(View view) {
						topAnimating = false;
					}
				}).start();
		panelShown = !panelShown;
        // Hiding the panels also closes the quality popup.
        if (!panelShown && qualityPopup!=null) {
            qualityPopup.dismiss();
        }
        if (fullscreen && 1 == pageType) {
            addCommentText.setVisibility(View.GONE);
        }

		// Each show queues the auto-hide message again, 7000 ms out.
		if (panelShown) {
			handler.sendEmptyMessageDelayed(100, 7000);
		}
	}

    /**
     * Accepts only http, https or rtmp URLs, then picks playType by page type: live allows rtmp,
     * or http(s) containing .flv; on-demand allows http(s) with .flv, .m3u8 or .mp4, tested in
     * that order; any other page type is refused.
     */
    private boolean checkUrl(String url) {
        if (url == null || TextUtils.isEmpty(url) || !(url.startsWith("http://")|| url.startsWith("https://")|| url.startsWith("rtmp://"))) {
            ToastUtils.showToast(context, "URL协议检查，仅支持http、https、rtmp开头的地址");
            return false;
		}
        switch (pageType) {
            case 1:
                // Live pages rebuild the danmaku here, before the URL format is checked.
                initDanmaku();
                if (url.startsWith("rtmp://")) {
                    playType = 0;
                } else if ((url.startsWith("http://")  || url.startsWith("https://")) && url.contains(".flv")) {
                    playType = 1;
                } else {
                    ToastUtils.showToast(context, "直播 目前仅支持rtmp,flv播放方式!");
                    return false;
                }
                break;
            case 2:
                if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.contains(".flv")) {
						playType = 2;
					} else if (url.contains(".m3u8")) {
						playType = 3;
					} else if (url.toLowerCase().contains(".mp4")) {
						playType = 4;
					} else {
						ToastUtils.showToast(context, "点播 目前仅支持mp4,hls,flv播放方式!");
						return false;
					}
				} else {
					ToastUtils.showToast(context, "点播 URL开头只能是http、https");
					return false;
				}
                break;
            default:
                ToastUtils.showToast(context, "播放类型错误，页面类型只能是 直播或点播");
                return false;
        }
        return true;
    }

    /**
     * Pressing Done on the keyboard sends and closes the editor like the send button; other
     * actions are left to default handling.
     */
    private void bindEditorAction() {
        commentInput.setOnEditorActionListener((v, keyCode, event) -> {
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                sendComment(true);
                hideCommentInput();
            } else {
                return false;
            }
            return true;
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Rejects null or empty URLs; initPlayer overwrites both values, so this affects playback only
     * when called after setup.
     */
    public boolean setPlayUrl(String playUrl, int pageType) {
		if(TextUtils.isEmpty(playUrl)){
			return  false;
		}
        this.playUrl = playUrl;
        this.pageType = pageType;
		return true;
    }

    /**
     * urls must be non-null and an empty array returns false; as with setPlayUrl, the page type is
     * replaced when setup runs.
     */
    public boolean setPlayUrls(String[] urls, int pageType) {
		if(urls.length == 0){
			return  false;
		}
		this.urlList = urls;
        this.pageType = pageType;
		return  true;
    }

    /**
     * Landscape shows the top bar, danmaku switch and back button and reopens the layer if
     * danmakuShown; portrait hides the editor, switch and back button, sets the closed icon and
     * makes the same view call as toggleDanmaku's close branch, without clearing danmakuShown.
     */
    private void updateOrientationUi(int orientation) {
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            topControl.setVisibility(View.VISIBLE);
            danmakuSwitchText.setVisibility(View.VISIBLE);
            addCommentText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            if (danmakuShown) {
                danmakuSwitchText.setBackgroundResource(R.mipmap.icontanmuopen);
                danmakuView.d();
            }
            Log.e(TAG,"ShowOrHideByOrientation, 直播播放器横屏了");
        } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            commentLayout.setVisibility(View.GONE);
            danmakuSwitchText.setVisibility(View.GONE);
            addCommentText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            danmakuSwitchText.setBackgroundResource(R.mipmap.icontanmuclose);
            danmakuView.e();
            Log.e(TAG,"ShowOrHideByOrientation, 直播播放器竖屏了");
        }
    }

	/**
	 * Receives the trimmed text of each danmaku that passes sendComment's checks.
	 */
	public interface CommentSendListener {
		void onCommentSent(String text);
	}

    /**
     * A null listener is ignored and the previous one kept.
     */
    public void setOnSendDanmakuLinstener(CommentSendListener l) {
        if (l != null) {
            this.sendListener = l;
        }
    }

    public interface  PlayEventListener{
        void onPlayEvent2(int event);// 播放器流程事件
        void onPlayStarted(int event);// 播放开始
        void onBuffering(int event);// 加载中
        void onPlayProgress(int event);// 播放进度
        void onPlayFinished(final int event);// 播放结束或断开
    }

    /**
     * A null listener is ignored and the previous one kept.
     */
    public void setOnPlayingLinstener(PlayEventListener l) {
        if (l != null) {
            this.playingListener = l;
        }
    }

    // 设置影片名称
	public void setVideoTitle(String videoTitle) {
		// Requires bindViews to have run.
		titleText.setText(videoTitle);
	}

    /**
     * Registered with the danmaku context in initDanmaku; neither callback changes any state.
     */
    private master.flame.danmaku.b.a.a.b_2.a_2 danmakuListener = new master.flame.danmaku.b.a.a.b_2.a_2() {
        @Override
        public void a(c danmaku, boolean fromWorkerThread) {
            if (danmaku.b instanceof Spanned) {
            }
        }
        @Override
        public void a(c d) { }
    };

    /**
     * Drawer registered in initDanmaku: it sets l to 20 before the base class's first step, draws
     * a rounded frame behind each danmaku, and its third override draws nothing.
     */
    private class DanmakuDrawer extends master.flame.danmaku.b.a.a.j {
        final Paint strokePaint = new Paint();
        @Override
        public void a(c danmaku, TextPaint paint, boolean projection) {
            danmaku.l = 20;
            super.a(danmaku, paint, projection);
        }

        @Override
        public void a(c danmaku, Canvas canvas, float left, float top) {
            strokePaint.setAntiAlias(true);
            int frameColor;
            // y true, as set for typed comments and chat from roles other than 1, gives a
            // transparent frame, and y false gives the orange one.
            if (danmaku.y) {
                frameColor = 0x00000000;
            } else {
                frameColor = Color.parseColor("#ff8400");
            }
            strokePaint.setColor(frameColor);
            // -- 描边
            RectF rect = new RectF();
            // The frame is inset by shadowInset on every side with corner radius cornerRadius: at
            // left 0 and top 0 with n 200 and o 60 it spans (7, 7) to (193, 53).
            rect.set(left + shadowInset,
                    top + shadowInset,
                    left +danmaku.n - shadowInset,
                    top+danmaku.o - shadowInset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        }

        @Override
        public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) { }
    }

}
