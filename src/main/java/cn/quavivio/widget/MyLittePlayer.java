/*
 * Wraps a Tencent TXLivePlayer in a touch-driven video panel that plays live or on-demand streams,
 * chosen by an integer page type (1 and 4 behave as live, 2 and 3 as on-demand). After the
 * constructor inflates the layout, a host is registered with setPlayerHost and init wires up the
 * views and creates the player, so both must happen before startPlay, whose URL check also picks
 * the stream type passed to the SDK. Player events arrive in onPlayEvent, which drives the loading
 * spinner, seek bar and time labels and forwards each event to an optional PlayEventListener.
 * Touches on an overlay frame adjust brightness, volume or position, or toggle the top and bottom
 * control bars, which a handler message hides again after 7000 ms. Orientation changes, requested
 * by the full-screen button, resize the video and switch the window's full-screen flag in
 * onConfigurationChanged.
 */
package cn.quavivio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.third.http.PopupPositioner;
import cn.quavivio.third.http.DensityUtil2;
import cn.quavivio.third.widget.MarqueeTextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MyLittePlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ITXLivePlayListener {
    /**
     * Alternative on-demand addresses indexed by quality position (0 to 2), so a switch to
     * position 2 needs at least three entries.
     */
    private String[] urls;
    private PopupWindow qualityPopup;
    /**
     * Screen x and y for the quality popup, computed once when the popup is first built.
     */
    private int[] location;
    private String[] qualityNames;
    /**
     * Playback position saved before an on-demand quality switch; seekTag marks that it must be
     * restored once the new stream begins.
     */
    private int seekTo;
    private boolean seekTag;
    /**
     * Index into qualities and qualityNames of the selected quality; starts at 1 in initPlayer.
     */
    private int qualityPosition;
    private TextView[] qualities;
    private MarqueeTextView title;
    public TXLivePlayer livePlayer;
    public RelativeLayout mTopLayout;
    private TXCloudVideoView videoView;
    private TextView centerProcessText;
    private String url;
    private LinearLayout timeLayout;
    private TextView duration;
    private ImageButton share;
    private ImageButton backBtn;
    private Context context;
    private PlayerHost playerHost;
    /**
     * started means a stream has been opened and not stopped; playing tracks pause versus resume
     * for on-demand streams only.
     */
    private boolean started;
    private boolean playing;
    /**
     * Becomes true on the first PLAY_BEGIN event; destroyPlayer only releases the video view after
     * that.
     */
    private boolean ready;
    /**
     * True while the user drags the seek bar, so progress events do not overwrite the thumb.
     */
    private boolean seeking = false;
    public boolean fullScreen = false;
    private SpinKitView spinKit;
    private ImageButton playPause;
    private SeekBar seekBar;
    private ImageButton fullOrNot;
    private FrameLayout touchFrame;
    private LinearLayout bottomLayout;
    private TextView quality;
    private TextView playStart;
    private Configuration configuration;
    private int playPageType;
    private int streamType;
    /**
     * Whether the control bars are on screen; flipped at the start of each toggle animation, not
     * at its end.
     */
    private boolean isShowPanel = true;
    private float moveY;
    private float moveX;
    private boolean isTopAnimating;
    private boolean isBottomAnimating;
    private int halfScreenWidth;
    /**
     * Last touch point, reset on every move event, so movement is measured per event rather than
     * from the first touch.
     */
    private float downY;
    private float downX;
    private AudioManager audioManager;
    private int currentVolume;
    private int streamMaxVolume;
    private int progress;
    private PowerManager.WakeLock wakeLock;
    private Handler handler;
    private int touchSlop;
    /**
     * Set once a move event passes the slop, so lifting the finger after a gesture does not also
     * toggle the panels.
     */
    private boolean seekChange = false;
    private boolean isMuted = false;
    private boolean showShare = true;
    /**
     * Time of the last seek-bar refresh or user seek; progress events refresh the bar only when
     * 500 ms have passed since it.
     */
    private long seekChange1 = 0;
    private String str = getClass().getSimpleName();
    private PlayEventListener playEventListener;


    public MyLittePlayer(Context context) {
        this(context, null);
    }

    public MyLittePlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLittePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // Inflating with a null parent drops the layout's own root layout parameters, so
            // addView gives it FrameLayout's default of match parent in both directions.
            View root = LayoutInflater.from(context).inflate(R.layout.view_my_little_player, null);
            this.context = context;
            addView(root);
        } catch (Exception e) {
            ToastUtils.showToast(context, "内存不足，播放器加载异常，请尝试PC网页端观看");
        }
    }

    /**
     * Views must be found before initPlayer, which sizes and reads them, and setPlayerHost must
     * already have been called because initPlayer reads the host directly.
     */
    public void init() {
        findViews();
        initPlayer();
    }

    public void setPlayerHost(PlayerHost playerHost) {
        // A null host is only logged, so any host set earlier stays in place.
        if (playerHost == null) {
            Log.e("LivePlayer", "请实现initPlayerParameter，设置播放参数");
        } else {
            this.playerHost = playerHost;
        }
    }

    private void initPlayer() {
        touchSlop = 10;
        //初始化地址
        url = this.playerHost.getUrl();
        // Order matches the qualities array and quality positions 0, 1 and 2.
        qualityNames = new String[]{"流畅", "标清", "高清"};

        PowerManager pm = (PowerManager) playerHost.getActivity()
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

        // Message 100 is the delayed auto-hide: it hides the bars only if they are showing, so a
        // late message after a manual hide does nothing.
        handler = new Handler(message -> {
            switch (message.what) {
                case 100:
                    if (isShowPanel)
                        togglePanel();
                    break;
            }
            return false;
        });

        // Split point between the brightness and volume gestures, taken here and again on each
        // configuration change. 1.125 times
        // half the width equals 9/16 of the full width, so a 1080 px screen gives 540 here and a
        // 607 px high 16:9 view.
        halfScreenWidth = playerHost.getActivity().getResources().getDisplayMetrics().widthPixels / 2;

        ViewConfiguration.get(context);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);        // 当前的媒体音量
        streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
        Log.i("LivePlayer", currentVolume + "---" + streamMaxVolume);

        // Brightness is simulated by this frame's alpha, which starts fully transparent;
        // adjustBrightness moves it between 0 and 0.8.
        touchFrame.setAlpha(0);

        playPageType = playerHost.getPlayType();

        setPlayUIByType(playPageType);

        if (livePlayer == null)
            livePlayer = new TXLivePlayer(context);
        // The same LayoutParams object goes to both the touch frame and the video view, so
        // onConfigurationChanged, which edits the video view's params in place, resizes both.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (halfScreenWidth * 1.125f));

        touchFrame.setLayoutParams(lp);

        videoView.setLayoutParams(lp);

        // Starts on the middle entry, which is also the default quality highlighted in the popup.
        qualityPosition = 1;
    }

    /**
     * 根据页面类型设置UI不同的展现形式与按钮的显示
     */
    private void setPlayUIByType(int type) {

        // Types outside 1 to 4 change no visibility. Type 2 shows the share button only if
        // setShareVisible has not turned it off; types 3 and 4 also hide full-screen and share,
        // and type 4 keeps the quality button.
        switch (type) {
            case 1:// 直播类页面
                //不显示时间线
                timeLayout.setVisibility(View.INVISIBLE);
                // Before any configuration change has been seen, the panel is laid out as
                // portrait.
                showOrHideByOrientation(null == configuration ? Configuration.ORIENTATION_PORTRAIT : configuration.orientation);
                Log.e(str, "走了吗");
                break;
            case 2:// 点播页面
                timeLayout.setVisibility(View.VISIBLE);
                if (showShare)
                    share.setVisibility(View.VISIBLE);
                break;
            case 3:// 点播类页面
                timeLayout.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                fullOrNot.setVisibility(View.GONE);
                quality.setVisibility(View.GONE);
                break;
            case 4:// 直播页面
                timeLayout.setVisibility(View.INVISIBLE);
                share.setVisibility(View.GONE);
                fullOrNot.setVisibility(View.GONE);
                quality.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initQualityPopup() {
        // The popup and its position are built only on the first open, so later moves of the
        // quality button do not move it.
        if (qualityPopup == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.video_quality_popup, null);
            qualityPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so the focusable popup can be dismissed by touching
            // outside it.
            qualityPopup.setBackgroundDrawable(new ColorDrawable());
            qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes highlightQualityButton, so the quality button returns to its white
                    // style whenever the popup closes.
                    quality.setTextColor(Color.parseColor("#ffffff"));
                    quality.setBackgroundResource(R.drawable.player_quality_bg_white);
                }
            });
            TextView biaoqing = root.findViewById(R.id.biaoqing);
            TextView gaoqing = root.findViewById(R.id.gaoqing);
            TextView liuchang = root.findViewById(R.id.liuchang);
            qualities = new TextView[]{liuchang, biaoqing, gaoqing};
            // Live pages offer only two qualities, so the first entry is hidden and switchQuality
            // is never asked for position 0 on them.
            if (playPageType == 1 || playPageType == 4) {
                liuchang.setVisibility(View.GONE);
            } else {
                liuchang.setVisibility(View.VISIBLE);
            }
            biaoqing.setOnClickListener(this);
            gaoqing.setOnClickListener(this);
            liuchang.setOnClickListener(this);

            location = PopupPositioner.calculatePosition(quality, root);
            int y = (int) DensityUtil2.dpToPx(context, 10);
            // The popup is shifted left by 37 dp when the full-screen button is visible and by 10
            // dp when it is gone, and raised by 10 dp.
            int x = fullOrNot.getVisibility() == View.GONE ? (int) DensityUtil2.dpToPx(context, 10) : (int) DensityUtil2.dpToPx(context, 37);
            location[0] = location[0] - x;
            location[1] = location[1] - y;
        }
    }

    private void findViews() {
        videoView = null;
         videoView  =   findViewById(R.id.tx_live_player);
        centerProcessText = findViewById(R.id.center_process_text);
        playPause = findViewById(R.id.play_pause);
        fullOrNot = findViewById(R.id.full_or_not);
        backBtn = findViewById(R.id.back);
        share = findViewById(R.id.share);
        quality = findViewById(R.id.quality);
        playStart = findViewById(R.id.play_start);
        seekBar = findViewById(R.id.seekbar);
        duration = findViewById(R.id.duration);
        spinKit = findViewById(R.id.spin_kit);
        touchFrame = findViewById(R.id.touch_frame);
        mTopLayout = findViewById(R.id.top_control);
        bottomLayout = findViewById(R.id.bottom_control);
        title = findViewById(R.id.title);
        timeLayout = findViewById(R.id.time_line_time);

        playPause.setOnClickListener(this);
        fullOrNot.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        backBtn.setOnClickListener(this);
        share.setOnClickListener(this);
        touchFrame.setOnTouchListener(this);
        quality.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        System.err.println(livePlayer.isPlaying());
        switch (v.getId()) {
            case R.id.back:
                // Back is handed to the host; the player keeps playing until the host stops it.
                playerHost.onBack();
                break;
            case R.id.biaoqing:
                switchQuality(1);
                break;
            case R.id.full_or_not:
                // Only the orientation is requested here; the resizing and the fullScreen flag
                // change in onConfigurationChanged once the new configuration arrives.
                if (!fullScreen) {
                    playerHost.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else {
                    playerHost.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.gaoqing:
                switchQuality(2);
                break;
            case R.id.liuchang:
                switchQuality(0);
                break;
            case R.id.play_pause:
                // With nothing started the button always starts playback; stopPlay clears started,
                // so after a stop the next press reopens the stream.
                if (!started) {
                    startPlay();
                    break;
                }
                // Live streams cannot pause, so the button stops them and a later press restarts
                // from the current live point.
                if (playPageType == 1 || playPageType == 4) {// 直播类页面
                    stopPlay();
                    playPause.setImageResource(R.mipmap.play_start);
                    break;
                }
                if (playing) {// 点播 在播放中的状态
                    livePlayer.pause();
                } else
                    livePlayer.resume();
                // The playing flag only mirrors the pause state for on-demand types and sets the
                // matching icon.
                playing = !playing;
                playPause.setImageResource(playing ? R.mipmap.play_pause : R.mipmap.play_start);
                break;
            case R.id.quality:
                initQualityPopup();
                highlightQualityButton();
                // The popup is shown anchored to the window's top left at the precomputed
                // coordinates.
                qualityPopup.showAtLocation(quality, Gravity.START | Gravity.TOP, location[0], location[1]);
                break;
            case R.id.share:
                playerHost.onShare();
                break;
        }
    }

    private void highlightQualityButton() {
        quality.setTextColor(Color.parseColor("#4b8ccb"));
        quality.setBackgroundResource(R.drawable.player_quality_bg_bule);
    }

    private void switchQuality(int position) {
        // The popup is closed on every choice, even when the selected quality is already active.
        qualityPopup.dismiss();
        if (qualityPosition != position) {
            qualities[qualityPosition].setTextColor(Color.WHITE);
            qualities[position].setTextColor(Color.parseColor("#4b8ccb"));
            qualityPosition = position;
            // Only page type 2 acts on this flag at PLAY_BEGIN; other types leave it set.
            seekTag = true;
            // 点播可以根据集合切换
            if (playPageType == 1 || playPageType == 4) {// 直播 替换地址中的码率切换
                // Every occurrence of one substring is swapped for the other; position 0 leaves
                // the address as it is but the stream is still restarted.
                switch (position) {
                    case 1://标清
                        url = url.replace("900", "550");
                        break;
                    case 2://高清
                        url = url.replace("550", "900");
                        break;
                    default:
                        break;
                }
                com.orhanobut.logger.e.b("直播切换地址：murl = " + url, new Object[0]);
                stopPlay();
                startPlay();
                quality.setText(qualityNames[position]);
            } else {
                // The last progress value reported by the player is kept so the new stream can
                // seek back to it.
                seekTo = progress;
                // Without an address list the quality marker moves but the stream and its label
                // stay as they were.
                if (urls != null && urls.length != 0) {
                    url = urls[position];
                    stopPlay();
                    startPlay();
                    quality.setText(qualityNames[position]);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Kept so setPlayUIByType can lay out live pages for the current orientation.
        configuration = newConfig;
        /**空指针异常判断**/
        if (null == quality || null == playerHost || null == fullOrNot || null == videoView || null == touchFrame) {
            com.orhanobut.logger.e.b("LiveVodPlayer").b("不知道为什么有的参数为空了", new Object[0]);
            return;
        }

        // After rotation the display width is the new long or short side, so the gesture split
        // follows the orientation.
        halfScreenWidth = playerHost.getActivity().getResources().getDisplayMetrics().widthPixels / 2;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(str, "直播播放器横屏了");
            quality.setVisibility(View.VISIBLE);

            playerHost.onEnterFullScreen();

            playerHost.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            fullScreen = true;
            fullOrNot.setBackgroundResource(R.mipmap.portrait);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            // Display metrics are read after rotation, so in landscape the video fills the full
            // screen in both directions.
            mParams.height = playerHost.getActivity().getResources().getDisplayMetrics().heightPixels;
            mParams.width = playerHost.getActivity().getResources().getDisplayMetrics().widthPixels;
            videoView.setLayoutParams(mParams);
            touchFrame.setLayoutParams(mParams);
            android.view.ViewGroup.LayoutParams params = title.getLayoutParams();
            params.width = (int) (playerHost.getActivity().getResources().getDisplayMetrics().widthPixels * 0.85f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            title.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(str, "直播播放器竖屏了");
            playerHost.onExitFullScreen();
            quality.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = playerHost.getActivity().getWindow().getAttributes();
            // The flag is cleared on the attributes and written back, then the no-limits flag is
            // cleared as well, returning the window to normal layout in portrait.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerHost.getActivity().getWindow().setAttributes(attrs);
            playerHost.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullScreen = false;
            fullOrNot.setBackgroundResource(R.mipmap.landscape);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            // 0.5625 is 9/16, so a 720 px wide portrait screen gives a 405 px high video.
            mParams.height = (int) (playerHost.getActivity().getResources().getDisplayMetrics().widthPixels * 0.5625f);
            mParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(mParams);
            touchFrame.setLayoutParams(mParams);

            android.view.ViewGroup.LayoutParams params = title.getLayoutParams();
            params.width = (int) (playerHost.getActivity().getResources().getDisplayMetrics().widthPixels * 0.76f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            title.setLayoutParams(params);
        }


        if (1 == playPageType) {
            showOrHideByOrientation(newConfig.orientation);
        }

        // Share is hidden in landscape and shown in portrait only for type 2 and only while
        // setShareVisible allows it.
        if (showShare && 2 == playPageType) {
            share.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 开始播放
     *
     * @return 地址有效并已开始播放时为 true
     */
    public boolean startPlay() {
        boolean flag = false;
        // checkUrl must run before the SDK call because it sets streamType, the player mode passed
        // to startPlay.
        if (null != url && checkUrl(url)) {

            // An already running stream is stopped first, so a restart or quality switch does not
            // leave two streams open.
            if (livePlayer.isPlaying())
                livePlayer.stopPlay(true);

            // Each start acquires the wake lock; stopPlay turns off reference counting before
            // releasing, so one release clears it however many starts came before.
            wakeLock.acquire();

            livePlayer.setPlayerView(videoView);
            livePlayer.setPlayListener(this);

            livePlayer.enableHardwareDecode(true);

            // An exception from the SDK only shows a toast; the method still marks playback as
            // started and returns true.
            try {
                livePlayer.startPlay(url, streamType);
            } catch (Exception e) {
                ToastUtils.showToast(context, "播放异常，试试PC网页端观看吧");
            }

            com.orhanobut.logger.e.b("mUrl = " + url + ", mPlayPageType = " + playPageType, new Object[0]);

            showLoading();
            playPause.setImageResource(R.mipmap.play_pause);
            started = true;
            playing = true;
            flag = true;
        }
        return flag;
    }

    public void restartPlay() {
        playPause.setImageResource(R.mipmap.play_pause);
        // Schedules the auto-hide of the control bars 7000 ms from now, then starts the stream.
        handler.sendEmptyMessageDelayed(100, 7000);
        startPlay();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        hideLoading();

        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }

        if (livePlayer != null) {
            // The listener is removed before stopping so no further SDK events reach onPlayEvent
            // for the old stream.
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(false);
        }

        // playing is left as it was; only started records that the stream has stopped.
        started = false;

    }

    public void destroyPlayer() {
        com.orhanobut.logger.e.b("LivePlayer", "直播，点播 destoryPlayer");
        // Stopping first also releases the wake lock and detaches the listener.
        if (started) {
            stopPlay();
        }
        if (ready && videoView != null) {
            // Only on-demand type 2 releases the video view, and only if playback ever began;
            // other types keep the view.
            if (playPageType == 2) {
                com.orhanobut.logger.e.b("LivePlayer", "直播，点播 销毁view");
                videoView.onDestroy();
                ready = false;
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is treated as seconds and shown as minutes and seconds, so 125 shows 02:05 and
        // 6000 shows 100:00.
        playStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek is sent only when the user lets go, not on every change while dragging.
        if (livePlayer != null)
            livePlayer.seek(seekBar.getProgress());
        // Resetting the timestamp keeps progress events from moving the bar for 500 ms, so the
        // thumb does not jump back to a stale position before the seek takes effect.
        seekChange1 = System.currentTimeMillis();
        seeking = false;
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Every event id is forwarded before the specific handling below.
        if (null != playEventListener)
            playEventListener.onEvent(event);

        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // After a quality switch on type 2, the new stream is moved to the position saved in
            // switchQuality.
            if (seekTag) {
                if (playPageType == 2) {
                    livePlayer.seek(seekTo);
                    seekTag = false;
                }
            }
            hideLoading();
            ready = true;
            if (null != playEventListener)
                playEventListener.onPlayBegin(event);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress events are ignored entirely while the user drags the seek bar.
            if (!seeking) {
                // Stored even when the bar is not refreshed, so switchQuality always has the
                // latest position.
                progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                if (null != playEventListener)
                    playEventListener.onProgress(progress);

                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

                long currentTimeMillis = System.currentTimeMillis();
                // Example: events at 0, 300 and 600 ms refresh the bar at 0 and 600 only.
                if (Math.abs(currentTimeMillis - seekChange1) >= 500) {
                    seekChange1 = currentTimeMillis;
                    if (null != seekBar)
                        seekBar.setProgress(progress);
                    if (null != playStart)
                        playStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                    if (null != this.duration)
                        this.duration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    // The duration from each refresh becomes the bar's maximum, so it can change
                    // during playback.
                    if (null != seekBar)
                        seekBar.setMax(duration);
                }
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Live types go through destroyPlayer, which stops the stream; on-demand types only
            // stop.
            if (playPageType == 1 || playPageType == 4) {// 直播类页面

                destroyPlayer();// 释放播放器资源
            } else {
                //点播时停止播放
                stopPlay();
            }

            if (null != playEventListener)
                playEventListener.onPlayEnd(event);

            // Cleared here as well, so the play button starts playback again on the next press.
            started = false;
            playing = false;
            if (null != playStart)
                playStart.setText("00:00");
            if (null != seekBar)
                seekBar.setProgress(0);
            playPause.setImageResource(R.mipmap.play_start);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            if (null != playEventListener)
                playEventListener.onLoading(event);
            showLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    private void showLoading() {
        if (spinKit != null)
            spinKit.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        if (spinKit != null)
            spinKit.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the overlay frame is handled; it is the only view given this listener.
        switch (v.getId()) {
            case R.id.touch_frame:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("LivePlayer", "ACTION_DOWN");
                        // Touching cancels the pending auto-hide; if the touch ends as a tap,
                        // togglePanel hides the bars or shows them and schedules a new hide.
                        handler.removeMessages(100);
                        downY = event.getRawY();
                        downX = event.getRawX();
                        // Consuming ACTION_DOWN is what makes the frame receive the moves and the
                        // lift of this gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("LivePlayer", "ACTION_MOVE");
                        moveY = event.getRawY();
                        moveX = event.getRawX();

                        float diffX = moveX - downX;
                        float diffY = moveY - downY;

                        diffX = Math.abs(diffX);
                        diffY = Math.abs(diffY);

                        // A horizontal seek needs the horizontal move to beat the vertical one by
                        // more than 20 px: 30 and 5 gives 5 and seeks, while 15 and 5 gives -10
                        // and does nothing.
                        float abs1 = Math.abs(diffX - diffY);
                        abs1 -= 20;
                        // The 10 px slop is checked against the move since the previous event, not
                        // since the first touch.
                        if (diffX > touchSlop || diffY > touchSlop) {
                            if (diffX < diffY) {// 可能调整 音量。亮度
                                centerProcessText.setVisibility(View.VISIBLE);

                                // The left side of the screen adjusts brightness and the right
                                // side adjusts volume; moving down gives a positive change.
                                if (moveX < halfScreenWidth) {// 调整亮度
                                    adjustBrightness(moveY - downY);
                                } else {// 调整音量
                                    adjustVolume(moveY - downY);
                                }
                            } else if (abs1 > 0) { //调整快进
                                // The horizontal pixel movement of this event is added directly to
                                // the seek bar's progress value.
                                int seekPosition = (int) (seekBar.getProgress() + moveX - downX);
                                livePlayer.seek(seekPosition);
                                seekBar.setProgress(seekPosition);
                            }
                            // Set for any move past the slop, even one too diagonal to adjust
                            // anything, so lifting the finger then does not toggle the bars.
                            seekChange = true;
                        }
                        downX = moveX;
                        downY = moveY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        if (!seekChange) {
                            togglePanel();
                        }
                        centerProcessText.setVisibility(GONE);
                        seekChange = false;
                        Log.e("LivePlayer", "ACTION_CANCEL or ACTION_UP");

                        // Returning false on lift leaves the touch to the frame's own handling.
                        return false;
                }
                break;
        }
        return false;
    }

    private void adjustVolume(float progress) {
        com.orhanobut.logger.e.b("diffY =" + progress, new Object[0]);

        // Whatever the distance, one event moves the volume by one step, down for a downward drag,
        // clamped to 0 and the stream maximum.
        if (progress > 0) {
            currentVolume--;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
        } else {
            currentVolume++;
            if (currentVolume > streamMaxVolume) {
                currentVolume = streamMaxVolume;
            }
        }
        progress = Math.abs(progress);
        // The same value is written once per 12 px of movement: a 30 px move writes it three
        // times, and a move under 12 px stores the new step without writing it until a later
        // event.
        for (int i = 0; i < progress / 12; i++) {
            updateVolume();
        }
    }

    private void updateVolume() {
        com.orhanobut.logger.e.b("streamMaxVolume = " + streamMaxVolume + ", streamVolume = " + currentVolume, new Object[0]);
        // While muted the stream is held at 0 but the stored level still moves, so it is restored
        // when writes resume unmuted.
        if (!isMuted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume, 0);
            Log.i("LivePlayer", "" + currentVolume);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // Shows the level as a percentage of the maximum, so 7 of 15 reads 46%.
        centerProcessText.setText("音量：" + (int) (currentVolume * 1.0f / streamMaxVolume * 100) + "%");
    }

    private void adjustBrightness(float progress) {
        float alpha = touchFrame.getAlpha();
        // Each event moves the alpha by 0.02, capped at 0.8 for downward drags and 0 for upward
        // ones.
        if (progress > 0) {
            alpha += 0.02;
            if (alpha > .8f) {
                alpha = .8f;
            }
        } else {
            alpha -= 0.02;
            if (alpha < 0) {
                alpha = 0;
            }
        }
        touchFrame.setAlpha(alpha);
        // The shown value is the inverse of the alpha, so the 0.8 cap reads as 20% and 0 as 100%.
        centerProcessText.setText("亮度：" + (int) ((1 - alpha) * 100) + "%");
    }

    private void togglePanel() {
        Log.e("LivePlayer", "isShowPanel = " + isShowPanel);

        // While either bar is still moving the toggle is ignored, since translationYBy is relative
        // and a second run mid-way would leave the bars at an offset.
        if (isTopAnimating || isBottomAnimating)
            return;

        // Hiding moves the bottom bar down 150 px and the top bar up 150 px; showing reverses
        // both.
        ViewCompat.animate(bottomLayout).translationYBy(isShowPanel ? 150 : -150)
                .setDuration(300)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        isBottomAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        isBottomAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        isBottomAnimating = false;
                    }
                }).start();
        ViewCompat.animate(mTopLayout).translationYBy(isShowPanel ? -150 : 150)
                .setDuration(300)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        isTopAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        isTopAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        isTopAnimating = false;
                    }
                }).start();

        isShowPanel = !isShowPanel;
        // Hiding the bars also closes the quality popup.
        if (!isShowPanel && null != qualityPopup)
            qualityPopup.dismiss();

        // Each time the bars appear, another auto-hide is scheduled for 7000 ms later.
        if (isShowPanel)
            handler.sendEmptyMessageDelayed(100, 7000);
    }

    private boolean checkUrl(String url) {
        boolean flag = false;
        if (null != url && !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://"))) {
            switch (playPageType) {
                case 1:// 直播类页面
                case 4:// 直播
                    if (url.startsWith("rtmp://"))
                        streamType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                    else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
                        streamType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                    } else {
                        ToastUtils.showToast(context, "直播 目前仅支持rtmp,flv播放方式!");
                        return flag;
                    }
                    break;
                case 2:// 点播
                case 3:
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // Checked in this order, so a URL containing both .flv and .m3u8 plays as
                        // FLV; only the .mp4 check ignores letter case.
                        if (url.contains(".flv"))
                            streamType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                        else if (url.contains(".m3u8"))
                            streamType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                        else if (url.toLowerCase().contains(".mp4"))
                            streamType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                        else {
                            ToastUtils.showToast(context, "点播 目前仅支持mp4,hls,flv播放方式!");
                            return flag;
                        }
                    } else {
                        ToastUtils.showToast(context, "点播 URL开头只能是http、https");
                        return flag;
                    }
                    break;
                default:
                    ToastUtils.showToast(context, "播放类型错误，页面类型只能是 直播或点播");
                    return flag;
            }
            // Reached only when a type was matched and a stream type set; every rejection shows a
            // toast and returns false.
            flag = true;
        } else {
            ToastUtils.showToast(context, "URL协议检查，仅支持http、https、rtmp开头的地址");
        }
        return flag;
    }

    /**
     * Reports started, not playing, so a paused on-demand stream still counts as playing.
     */
    public boolean isPlaying() {
        return started;
    }

    /**
     * 设置播放地址与页面类型，页面类型变化时更新UI
     */
    public boolean setPlayUrl(String url, int playPageType) {
        // An empty or null address is rejected and leaves the current address and type unchanged.
        if (TextUtils.isEmpty(url))
            return false;
        this.url = url;
        // The UI is laid out for the new type only when it differs from the current one.
        if (this.playPageType != playPageType) {
            setPlayUIByType(playPageType);
        }
        this.playPageType = playPageType;
        return true;
    }

    public boolean setPlayUrls(String[] urls, int playPageType) {
        // The array must be non-null; only an empty array is rejected. Unlike setPlayUrl, the type
        // change does not relayout the UI.
        if (urls.length == 0)
            return false;
        this.urls = urls;
        this.playPageType = playPageType;
        return true;
    }


    private void showOrHideByOrientation(int orientation) {
        // Landscape shows the top bar and the back button, portrait shows only the back button;
        // other orientations change nothing.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            mTopLayout.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            Log.e(str, "ShowOrHideByOrientation, 直播播放器横屏了");
        } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            backBtn.setVisibility(View.VISIBLE);
            Log.e(str, "ShowOrHideByOrientation, 直播播放器竖屏了");
        }
    }


    //使用者的回调操作
    public void setOnPlayingLinstener(PlayEventListener pel) {
        // A null listener is ignored, so the previous listener stays registered.
        if (null != pel)
            playEventListener = pel;
    }

    public interface PlayEventListener {

        void onEvent(int eventId);

        void onPlayBegin(int eventId);

        void onLoading(int eventId);

        /**
         * Receives the playback progress value from the player, not an event id.
         */
        void onProgress(int eventId);

        void onPlayEnd(int eventId);
    }

    //初始化时设置
    public interface PlayerHost {
        /**
         * The values 1 to 4 select the page layout and stream handling; any other value makes
         * checkUrl reject every address.
         */
        int getPlayType();

        String getUrl();

        Activity getActivity();

        void onEnterFullScreen();

        void onExitFullScreen();

        void onBack();

        void onShare();
    }

    public void setVideoTitle(String title) {
        // Needs init and a host: the title view comes from findViews and its width is 76% of the
        // display width, the same share used in portrait.
        this.title.setText(title);
        android.view.ViewGroup.LayoutParams params = this.title.getLayoutParams();
        params.width = (int) (playerHost.getActivity().getResources().getDisplayMetrics().widthPixels * 0.76f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.title.setLayoutParams(params);
    }

    public void setShareVisible(boolean showShare) {
        // Only read by setPlayUIByType and onConfigurationChanged, so it must be set before those
        // run to take effect.
        this.showShare = showShare;
    }

}
