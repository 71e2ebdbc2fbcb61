/*
 * Runs the live-stream screen: a video player above a tab pager, with a chat room, a programme
 * schedule and VIP gating of the programme on air. onResume registers for EventBus, reads login
 * state from preferences, asks for the channel and starts polling timers for schedules, chat and a
 * viewer heartbeat; onPause stops them all and releases the player. The channel response sets
 * channelId and triggers a schedule request, whose result is marked with on-air status and posted
 * as a SchedulesEvent. Its handler picks the on-air programme, plays its stream, checks VIP access
 * and may start a countdown to the next programme. Chat polls refill chatMessages, tracked by
 * lastMsgId, and are posted as MessagesEvent. The four play-area layers (player, start tips,
 * error, pay prompt) are switched only through setPlayState.
 */
package cn.quavivio.model.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.bean.live.LiveChannelIdBean;
import cn.quavivio.bean.live.LiveCountsBean;
import cn.quavivio.bean.live.LiveGetChatBean;
import cn.quavivio.bean.live.QueryVipStatusBean;
import cn.quavivio.bean.live.ResponseBean;
import cn.quavivio.model.live.adapter.LiveScheduleDialogAdapter;
import cn.quavivio.model.live.adapter.LiveTabPagerAdapter;
import cn.quavivio.model.live.chatfragment.fragment.EmotionBarFragment;
import cn.quavivio.model.live.event.MessagesEvent;
import cn.quavivio.model.live.event.RoleEvent;
import cn.quavivio.model.live.event.SchedulesEvent;
import cn.quavivio.model.live.event.SendMessageEvent;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.third.http.AccessChecker;
import cn.quavivio.third.http.DensityUtil;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.CsvUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.MyLiveVodPlayer;
import cn.quavivio.widget.videoFloatView.FloatVideoController;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.lzy.okgo.c.d;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 直播页面
 */
public class LiveActivity extends BaseActivity {

    /**
     * Preference store named login: it holds isLogin, both access tokens, screenName, level, uid
     * and liveChannelId, which onDataLoaded writes back so the next onResume starts with the last
     * known channel.
     */
    private SPUtils loginPrefs;
    private SPUtils settingsPrefs;
    /* <===============直播相关参数================>*/
    private boolean loggedIn;
    /**
     * Chosen in onResume: accessTokenVip when logged in, otherwise accessTokenVisitor. It is sent
     * with the heartbeat, chat, send and VIP-status requests.
     */
    private String accessToken;
    //聊天消息列表
    private List<LiveGetChatBean.DataBean.MessagesBean> chatMessages;
    /**
     * Compared by messagesBeforeSelf and used as the author of local echo messages, so it must
     * match the name the server returns for this user's own messages.
     */
    private String screenName;
    /**
     * Both stay 0 for visitors; they are copied into the local echo message and level feeds
     * levelName for the heartbeat.
     */
    private int uid;
    private int level;
    //服务器返回的最后一条msgid，起始为-1
    private int lastMsgId;
    //轮询请求聊天记录
    private rx.Subscription chatSubscription;
    /**
     * Lets only one chat request be in flight. It is cleared when a request starts and set again
     * in the request's finish callback or when the timer stops, so a slow response cannot let the
     * 3-second timer stack requests.
     */
    private boolean chatIdle = true;
    /**
     * Same single-request guard as chatIdle, for the schedule request.
     */
    private boolean schedulesIdle = true;
    //直播节目
    private List<HomeLiveListBean.DataBean.LiveSchedulesBean> schedules;
    //用于获取节目列表
    private rx.Subscription schedulesSubscription;
    //用于统计直播人数
    private rx.Subscription countSubscription;

    //直播节目Dialog
    private ImageView scheduleCloseButton;
    /**
     * A new Dialog is built on every showScheduleDialog call; this field only keeps the latest one
     * so its close button can dismiss it.
     */
    private Dialog scheduleDialog;

    //接口返回的直播频道数据
    private LiveChannelIdBean.DataBean channelData;

    /**
     * FLV address of the stream now loaded. playSchedule compares against it to skip reloading an
     * unchanged stream, and the no-programme path clears it so the same URL is loaded again when a
     * programme returns.
     */
    private String currentPlayUrl = "";

    /**
     * Stays true until requestVipStatus answers; resolveAccessState also needs a non-empty
     * groupId, so a default of true alone grants no access.
     */
    private boolean isVip = true;
    /**
     * Set by checkVipPermission: true when the current programme has an authList. While true,
     * updateChatMessages filters and chat events are posted only in chatMode 6.
     */
    private boolean filterMessages = false;
    //直播禁播
    private boolean playbackDisabled = false;
    //直播频道id
    private int channelId;
    /**
     * Raw comma-separated group list from the VIP status response; groupIds is its parsed form.
     */
    private String groupId;
    private ArrayList<Integer> groupIds;
    /**
     * Raw authorisation list of the programme on air; authIds is its parsed form. Access is
     * granted when authIds and groupIds share any id, e.g. groupIds [3, 7] and authIds [7] give
     * chatMode 6.
     */
    private String authList;
    private ArrayList<Integer> authIds;

    /**
     * Log tag for the orientation messages.
     */
    private String tag = getClass().getSimpleName();
    //聊天模式：1 游客，2 无授权，6 有授权
    private int chatMode = 1;

    /**
     * Arguments for setPlayState; each makes one play-area layer visible and hides the other
     * three.
     */
    private static final int PLAY_MAIN = 0;
    private static final int PLAY_SCHEDULE_EMPTY = 1;
    private static final int PLAY_ERROR = 3;
    private static final int PLAY_PAY = 5;
    /* <===============视图================>*/
    //表情栏容器
    public FrameLayout emotionContainer;
    private ImageView backButton;
    private TabLayout tabLayout;
    private MyLiveVodPlayer livePlayer;
    private LinearLayout playerBottom;
    private RelativeLayout goldVipLayout;
    private FrameLayout livePlayError;
    //开播提示
    private FrameLayout liveTipsLayout;
    //VIP倒计时
    private TextView vipCountDownText;
    /**
     * Remaining seconds shown by the VIP countdown; it is computed at start and then decremented
     * once per tick.
     */
    private long vipCountDownSeconds;
    private rx.Subscription vipCountDownSubscription;
    /**
     * Stops checkVipCountDown from restarting a countdown that is already running on each schedule
     * refresh.
     */
    private boolean vipCountDownRunning;
    /**
     * Start time, in epoch seconds, of the programme after the one on air; set by
     * hasNextSoonSchedule before startVipCountDown reads it.
     */
    private int nextScheduleStartTime;
    //服务器时间
    private long serverNowTime;

    //手机时间
    private long phoneTime;
    private ViewPager viewPager;

    //聊天表情
    private EmotionBarFragment emotionFragment;

    //当前播放节目
    private HomeLiveListBean.DataBean.LiveSchedulesBean currentSchedule;

    //检查节目开播状态
    private int onAirIndex;
    /**
     * Starts at the schedule count and drops by one for each on-air programme; still equal to the
     * count means nothing is on air.
     */
    private int notOnAirCount;

    /**
     * NEW_TASK lets a non-activity context start the page; CLEAR_TOP brings back an existing
     * instance instead of stacking another one.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LiveActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout, preference stores, chat list and lastMsgId are set before findViews and
        // setupViewPager, which use the views and attach the emotion fragment.
        setContentView(R.layout.fragment_home_tab_live);
        loginPrefs = SPUtils.getInstance("login");
        settingsPrefs = SPUtils.getInstance("setting");
        chatMessages = new ArrayList<>();
        lastMsgId = -1;
        findViews();
        com.orhanobut.logger.e.b("page").b("HomeFragLive.pagePreparedToUser", new Object[0]);
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the page, so the check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The floating video window is off while this page shows its own player; onBackPressed
        // turns it back on when leaving.
        FloatVideoController.getInstance(this).setFloatEnabled(false);
        loggedIn = loginPrefs.getBoolean("isLogin", false);
        channelId = loginPrefs.getInt("liveChannelId");
        screenName = loginPrefs.getString("screenName");

        // The VIP status request is asynchronous, so the access check below still sees isVip and
        // groupIds from the previous answer or their defaults.
        if (loggedIn) {
            accessToken = loginPrefs.getString("accessTokenVip");
            level = loginPrefs.getInt("level", 0);
            uid = loginPrefs.getInt("uid", 0);
            requestVipStatus();
        } else {
            accessToken = loginPrefs.getString("accessTokenVisitor");
            uid = 0;
            level = 0;
        }

        //如果不是跳转到购买VIP界面，进行正常的播放
        if (goldVipLayout.getVisibility() == View.GONE) {
            livePlayer.startPlay();
            if (currentSchedule != null) {
                LogWrapper.log("live, pageVisibleToUser() 检查vip");
                checkVipPermission(currentSchedule);
            }
        }

        // The channel request comes first because its callback fetches schedules at once; the
        // schedule timer's first tick only comes after one minute.
        requestChannelId();
        startSchedulesTimer();
        startChatTimer();
        startCountTimer();
        com.orhanobut.logger.e.b("page").b("HomeFragLive.pageVisibleToUser", new Object[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.orhanobut.logger.e.b("page").b("HomeFragLive.pageInvisibleToUser", new Object[0]);
        KeyboardUtils.hideSoftInput(this);
        // Paired with the registration in onResume, so events arriving while the page is hidden
        // are not handled.
        EventBus.getDefault().unregister(this);
        stopSchedulesTimer();
        stopChatTimer();
        stopCountTimer();
        stopVipCountDown();
        if (null != livePlayer) {
            // The player is released on every pause; onResume or the schedule handler starts it
            // again.
            livePlayer.destroyPlayer();
        }
        hideEmotionPager();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only drag moves are checked, so taps on the input field itself do not close the
        // keyboard.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isTouchAboveEditText(getCurrentFocus(), ev)) {
                    hideEmotionPager();
                    KeyboardUtils.hideSoftInput(this);
                }
                break;
            default:
                break;
        }

        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸事件是否处于EditText上方
     *
     * @param mCurrFocusView 当前获取焦点的控件
     * @param ev             触摸事件
     * @return true 表示处于   false 表示不处于
     */

    private boolean isTouchAboveEditText(View mCurrFocusView, MotionEvent ev) {
        // Compares the touch Y with the top edge of the focused EditText in window coordinates.
        // Example: input top at y=1500, drag at y=1200 gives true, so dragging above the input
        // closes the keyboard and emoji chooser.
        if (mCurrFocusView != null && mCurrFocusView instanceof EditText) {// 判断得到的焦点控件是否为EditText
            int[] location = {0, 0};
            mCurrFocusView.getLocationInWindow(location);//获取当前焦点控件左上角的Y坐标
            //判断获取焦点的控件是否是EditText且是否位于触摸事件之上
            return ev.getY() < location[1];
        }
        return false;
    }

    // 物理返回按键交给onBackPressed处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through onBackPressed so it gets the same staged handling as
        // the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {
        // The base class's rootLayout is hidden because this page lays out its own content.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onLeftClick() {
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        // The data is the channel response. Only the first channel is used, and a non-null
        // response is expected to carry at least one channel.
        channelData = (LiveChannelIdBean.DataBean) data;
        if (null != channelData) {
            int newChannelId = channelData.getChannels().get(0).getChannelId();
            // Stored so the next onResume already knows the channel before its own channel request
            // returns.
            loginPrefs.put("liveChannelId", newChannelId);

            serverNowTime = channelData.getNowTime();
            channelId = newChannelId;
            // Order matters: serverNowTime is set before resetOnDayChange reads it, and channelId
            // before requestSchedules builds its URL from it.
            resetOnDayChange();
            requestSchedules();
            setupPlayer();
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

    }

    @Override
    public void onBackPressed() {
        // Back is handled in three stages: close an open emoji chooser, then leave landscape, and
        // only in portrait with nothing open leave the page.
        if (null != emotionFragment && null != emotionFragment.emotionPager && emotionFragment.emotionPager.isShown()) {
            // 隐藏表情选择框
            hideEmotionPager();
        } else if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            // 切竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Re-enables the floating video window that onResume turned off, before the page
            // closes.
            FloatVideoController.getInstance(this).setFloatEnabled(true);
            super.onBackPressed();
        }
    }

    /**
     * 表情栏
     */
    private void initEmotionBar() {
        // Options read by EmotionBarFragment: bind it to the page's input field and keep its own
        // input and send button.
        Bundle bundle = new Bundle();
        // 绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        // 隐藏控件本身的EditText和发送按钮
        bundle.putBoolean("hide bar's editText and btn", false);
        // The fragment is anchored to playerBottom, the input bar under the player.
        emotionFragment = (EmotionBarFragment) EmotionBarFragment.createFragment(EmotionBarFragment.class, bundle);
        emotionFragment.setEditAnchor(playerBottom);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The container fl_emotionview_main is the same view as emotionContainer, which the pager
        // listener and player callbacks show and hide.
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of losing this transaction on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏表情选择栏
     */
    public void hideEmotionPager() {
        // Hides only the emoji chooser panel; the bar holding the input stays, unlike
        // hideEmotionContainer.
        if (null != emotionFragment && null != emotionFragment.emotionPager) {
            emotionFragment.emotionPager.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole emotion bar of the fragment, used when the chat page is not selected.
     */
    public void hideEmotionContainer() {
        if (null != emotionFragment && null != emotionFragment.emotionContainer) {
            emotionFragment.emotionContainer.setVisibility(View.GONE);
        }
    }

    public void showEmotionContainer() {
        if (null != emotionFragment && null != emotionFragment.emotionContainer) {
            emotionFragment.emotionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindPlayerListeners() {
        // The host gives the player its page type, stream URL and activity, and receives
        // orientation callbacks.
        livePlayer.setHost(new MyLiveVodPlayer.PlayerHost() {
            @Override
            public int getPageType() {
                return 1;
            }

            @Override
            public String getPlayUrl() {
                // An empty URL is handed out while playback is disabled, so the player has nothing
                // to load.
                return playbackDisabled ? "" : currentPlayUrl;
            }

            @Override
            public Activity getActivity() {
                return LiveActivity.this;
            }

            @Override
            public void onLandscape() {
                // In landscape the player fills the screen, so the input bar and emotion bar are
                // hidden; onPortrait brings both back.
                playerBottom.setVisibility(View.GONE);
                emotionContainer.setVisibility(View.GONE);
            }

            @Override
            public void onPortrait() {
                playerBottom.setVisibility(View.VISIBLE);
                emotionContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void exitPage() {

            }

            @Override
            public void shareContent() {
                ToastUtils.showToast(context, "分享功能暂未实现");
            }
        });
        // setup runs after setHost so the player can query the host while setting up. onDataLoaded
        // calls this path on each channel response, so listeners are set again each time.
        livePlayer.setup();
        livePlayer.setOnSendDanmakuLinstener(new MyLiveVodPlayer.CommentSendListener() {
            @Override
            public void onCommentSent(String content) {
                // Danmaku typed in the full-screen player goes through the same sendMessage as the
                // chat page.
                sendMessage(content);
            }
        });

        livePlayer.setOnPlayingLinstener(new MyLiveVodPlayer.PlayEventListener() {
            @Override
            public void onPlayEvent2(int event) {
            }

            @Override
            public void onPlayStarted(int event) {
                // A successful start switches the play area back to the player, clearing an error
                // layer set while loading.
                setPlayState(PLAY_MAIN);
            }

            @Override
            public void onBuffering(int event) {
            }

            @Override
            public void onPlayProgress(int event) {
            }

            @Override
            public void onPlayFinished(int event) {
                // A finished live stream is treated as an error so the user gets the tap-to-retry
                // layer.
                setPlayState(PLAY_ERROR);
            }
        });
    }

    private void requestChannelId() {
        // Asks for the live channel list; onDataLoaded casts its data to
        // LiveChannelIdBean.DataBean.
        com.lzy.okgo.a_2.a(ApiUrls.liveChannelId).a(new RequestCallback(LiveChannelIdBean.DataBean.class));
    }

    private void resetOnDayChange() {
        // Compares the server time from the channel response with phoneTime; on different days
        // lastMsgId returns to -1, so the next chat poll sends no msgid.
        if (!DateUtils.isSameDay(serverNowTime, phoneTime)) {
            lastMsgId = -1;
        }
    }

    protected void findViews() {
        emotionContainer = findViewById(R.id.fl_emotionview_main);
        backButton = findViewById(R.id.back_to_niuke);
        livePlayer = findViewById(R.id.niuke_live_player);
        goldVipLayout = findViewById(R.id.include_gold_vip);
        livePlayError = findViewById(R.id.include_live_play_error);
        liveTipsLayout = findViewById(R.id.include_live_tips);
        playerBottom = findViewById(R.id.live_player_bottom);

        viewPager = findViewById(R.id.vp_course_content);
        tabLayout = findViewById(R.id.tab_course_title);
        vipCountDownText = findViewById(R.id.live_vip_count_down);

        // Tapping the pay prompt loads the WeChat account data and shows it in a dialog.
        goldVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
                    @Override
                    public void onWechatAccountLoaded(Qrdata qrdata) {
                        WechatDialog.instance.showWechatDialog(context, qrdata.getWechatAccount());
                    }
                });
            }
        });

        ImageView liveTipsImg = liveTipsLayout.findViewById(R.id.on_live_img);
        liveTipsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the start-tips image opens the schedule dialog.
                showScheduleDialog();
            }
        });

        livePlayError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error layer shows the player again and retries playback.
                setPlayState(PLAY_MAIN);
                LogWrapper.log("live, 点击错误图片后，开始播放");
                livePlayer.startPlay();
            }
        });

        // The three overlay layers get identical size arguments so they cover the same area as the
        // player.
        ViewUtils.setViewSize(goldVipLayout.findViewById(R.id.i_am_vip_img), 1.0f, 9 / 16f);
        ViewUtils.setViewSize(liveTipsLayout, 1.0f, 9 / 16f);
        ViewUtils.setViewSize(livePlayError, 1.0f, 9 / 16f);
        // Places the tips image by fractions of its parent; -1 is passed for the two remaining
        // margins.
        ViewUtils.setMargins(liveTipsImg, 0.12f, 61f / 250, -1f, -1f);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int curElementPos) {
                // Reports a Baidu statistics event for each page viewed. Case 2 has no break, but
                // it only falls into default, which does nothing.
                switch (curElementPos) {
                    case 0:
                        /**
                         * 百度统计
                         * 统计直播页面中直播互动区域被看取次数
                         */
                        StatService.onEvent(context, "LiveInteraction_231", "pass", 1);
                        break;
                    case 1:
                        /**
                         * 百度统计
                         * 统计直播页面中节目单被看取次数
                         */
                        StatService.onEvent(context, "LivePrograms_231", "pass", 1);
                        break;
                    case 2:

                        /**
                         * 百度统计
                         * 统计直播页面中课程简述被看了多少次
                         */
                        StatService.onEvent(context, "LiveGuest_231", "pass", 1);
                    default:
                        break;
                }

                // The emotion bar belongs to the chat page only.
                if (curElementPos == 0) {

                    showEmotionContainer();

                } else {
                    hideEmotionContainer();
                }

                // Whenever the second group is true the page is not 0, so the first group is true
                // too; the block therefore runs for pages 1 and 2 and closes the emoji chooser and
                // keyboard there.
                if ((curElementPos != 0 || loggedIn || !AccessChecker.hasAccess(context)) && (curElementPos == 1 || curElementPos == 2)) {
                    hideEmotionPager();
                    emotionContainer.setVisibility(View.GONE);
                    KeyboardUtils.hideSoftInput(LiveActivity.this);
                }
                // Page 0 forces the container visible again after the calls above.
                if (curElementPos == 0) {
                    emotionContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViewPager() {
        LiveTabPagerAdapter mNiukeTabPagerAdapter = new LiveTabPagerAdapter(getSupportFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mNiukeTabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The emotion bar is attached after the pager is set up.
        initEmotionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /* <===============直播统计================>*/

    private void stopCountTimer() {
        LogWrapper.log("live,stopCountInterval");
        // The subscription is ended only if it exists and is still active, so calling stop twice
        // or before start does nothing.
        if (countSubscription != null && !countSubscription.isUnsubscribed()) {
            countSubscription.unsubscribe();
        }
    }

    private void startCountTimer() {
        LogWrapper.log("live,startCountInterval");
        // First heartbeat 2 minutes after onResume, then every 5 minutes, on the computation
        // scheduler; onPause ends it.
        countSubscription =
                Observable.interval(2, 5, TimeUnit.MINUTES, rx.schedulers.Schedulers.computation())
                        .subscribe(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long p) {
                                LogWrapper.log("live, 直播人数统计，第 " + p + "");
                                requestLiveCounts();
                            }
                        });
    }

    private void requestLiveCounts() {
        // channelId and level are read at call time, so each heartbeat carries the current values.
        LogWrapper.log("url = " + ApiUrls.liveCounts + ", accessToken = " + accessToken + ", liveChannelId = " + channelId + ", level = " + level);
        ((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ApiUrls.liveCounts)
                .a("accessToken", accessToken)
                .a("liveChannelId", String.valueOf(channelId), new boolean[0])
                .a("level", levelName(level), new boolean[0])).a(new com.lzy.okgo.c.a_2<LiveCountsBean.DataBean>() {
            @Override
            public LiveCountsBean.DataBean a(Response response) throws IOException, JSONException {
                return parseBody(response);
            }

            @Override
            public void a(LiveCountsBean.DataBean dataBean, Call call,
                          Response response) {
                // The heartbeat result is only logged; nothing on the page depends on it.
                LogWrapper.log("提交用户在线心跳包成功:" + dataBean);
            }

            // A missing code counts as 0 and so as success. Empty text gives null; a non-zero code
            // throws with code and message joined, e.g. code 500 and message busy give 500busy.
            public LiveCountsBean.DataBean parseBody(Response response) throws IOException, JSONException {
                String jsonText = response.body().string();
                if (TextUtils.isEmpty(jsonText)) {
                    return null;
                }
                JSONObject jsonO = new JSONObject(jsonText);
                int status = jsonO.optInt("code", 0);
                String msg = jsonO.optString("message", "");
                String msgbody = jsonO.optString("data", "");
                if (status != 0) {
                    throw new IllegalStateException(status + "" + msg);
                } else {
                    return new Gson().fromJson(msgbody, LiveCountsBean.DataBean.class);
                }
            }
        });

    }

    /**
     * Maps the user level to a tier for the heartbeat. Visitors get guest whatever the level;
     * logged-in levels give up to 4 sliver, 5 to 9 golden, 10 to 14 diamond and above 14 guest.
     * Example: level 7 gives golden.
     */
    private String levelName(int level) {
        if (!loggedIn) {
            return "guest";
        }
        if (level <= 4) {
            return "sliver";
        } else if (level <= 9) {
            return "golden";
        } else if (level <= 14) {
            return "diamond";
        } else {
            return "guest";
        }
    }

    /* <===============查询节目列表================>*/

    private void stopSchedulesTimer() {
        LogWrapper.log("live,stopSchedulesInterval");
        // schedulesIdle is reset only when an active subscription is ended, so a request cut off
        // by the pause does not block the next one.
        if (schedulesSubscription != null && !schedulesSubscription.isUnsubscribed()) {
            schedulesSubscription.unsubscribe();
            schedulesIdle = true;
        }
    }

    private void startSchedulesTimer() {
        LogWrapper.log("live,startSchedulesInterval");
        // First schedule refresh 1 minute after onResume, then every 2 minutes; the immediate load
        // comes from onDataLoaded.
        schedulesSubscription = Observable.interval(1, 2, TimeUnit.MINUTES, rx.schedulers.Schedulers.computation())
                .subscribe((rx.functions.Action1<Long>) p -> {
                    LogWrapper.log("" + p + "");
                    requestSchedules();
                });
    }

    private void requestSchedules() {
        // A refresh tick is dropped while the previous schedule request has not finished.
        if (!schedulesIdle) {
            LogWrapper.log("");
            return;
        }

        schedulesIdle = false;
        LogWrapper.log(ApiUrls.liveSchedules + "/" + channelId);
        // The schedule URL is the base address with the channel id appended directly.
        com.lzy.okgo.a_2.a(ApiUrls.liveSchedules + "" + channelId).a(new com.lzy.okgo.c.a_2<HomeLiveListBean.DataBean>() {
            @Override
            public HomeLiveListBean.DataBean a(Response response) throws IOException, JSONException {
                return parseBody(response);
            }

            /**
             * 成功
             */
            @Override
            public void a(HomeLiveListBean.DataBean dataBean, Call call,
                          Response response) {
                // Statuses are written into the beans before the event is posted, so subscribers
                // see them; a null body posts nothing.
                markOnAirSchedules(dataBean);
                if (null != dataBean) {
                    EventBus.getDefault().post(new SchedulesEvent(dataBean));
                }
            }

            /**
             * 结束
             */
            @Override
            public void a(HomeLiveListBean.DataBean body, Exception e) {
                // The finish callback resets the guard after both success and failure.
                super.a(body, e);
                schedulesIdle = true;
            }

            /**
             * 解析
             */
            public HomeLiveListBean.DataBean parseBody(Response response) throws IOException, JSONException {
                // Same parsing rules as the heartbeat: empty text gives null, a non-zero code
                // throws.
                String jsonText = response.body().string();
                if (TextUtils.isEmpty(jsonText)) {
                    return null;
                }
                JSONObject jsonO = new JSONObject(jsonText);
                int status = jsonO.optInt("code", 0);
                String msg = jsonO.optString("message", "");
                String msgbody = jsonO.optString("data", "");
                if (status != 0) {
                    throw new IllegalStateException(status + "" + msg);
                } else {
                    return new Gson().fromJson(msgbody, HomeLiveListBean.DataBean.class);
                }
            }
        });
    }

    private int markOnAirSchedules(HomeLiveListBean.DataBean response) {
        // Resets the on-air index for each response; it stays -1 for a null or empty list.
        onAirIndex = -1;
        if (null == response || null == response.getLiveSchedules() || 0 == response.getLiveSchedules().size()) {
            return onAirIndex;
        } else {
            HomeLiveListBean.DataBean.LiveSchedulesBean schedule;
            int size = response.getLiveSchedules().size();
            for (int i = 0; i < size; i++) {
                schedule = response.getLiveSchedules().get(i);
                // The phone clock is used here, re-read for each programme. A start earlier than
                // now+2 seconds marks the programme started (1), otherwise upcoming (3). Example:
                // now 1000, start 1001 gives 1; start 1002 gives 3.
                int nowtime = (int) (System.currentTimeMillis() / 1000);
                LogWrapper.log("nowtime:" + System.currentTimeMillis());
                LogWrapper.log("starttime:" + schedule.getStartTime());
                if (schedule.getStartTime() < (nowtime + 2)) {
                    schedule.status = 1;
                } else {
                    schedule.status = 3;
                }

                // The server's on-air flag wins over the time check with status 2; with several
                // on-air programmes the index ends on the last one.
                if (schedule.isOnAir()) {
                    schedule.status = 2;
                    onAirIndex = i;
                }
            }
            return onAirIndex;
        }
    }

    /* <===============聊天室================>*/


    private void startChatTimer() {
        LogWrapper.log("live,startChatMessagesInterval");
        // Chat polling starts 3 seconds after onResume and repeats every 3 seconds.
        chatSubscription =
                Observable.interval(3, 3, TimeUnit.SECONDS, rx.schedulers.Schedulers.computation()).
                        subscribe((rx.functions.Action1<Long>) p -> {
                            LogWrapper.log("live, 聊天消息，第" + p + "");
                            requestChatMessages();
                        });
    }

    private void stopChatTimer() {
        LogWrapper.log("live,stopChatMessagesInterval");
        if (chatSubscription != null && !chatSubscription.isUnsubscribed()) {
            // As with the schedule timer, the guard is reset only when an active poll is ended.
            chatSubscription.unsubscribe();
            chatIdle = true;
        }
    }

    private void requestChatMessages() {
        // A tick is skipped while the previous chat request is pending, so a slow server cannot
        // queue up requests.
        if (!chatIdle) {
            LogWrapper.log("live, 聊天消息，请求数据,等待上一次请求结果，取消本次请求");
            return;
        }

        chatIdle = false;

        com.lzy.okgo.i.c request = com.lzy.okgo.a_2.a(ApiUrls.liveChatMessages);
        request.a("accessToken", accessToken);
        request.a("liveChannelId", String.valueOf(channelId), new boolean[0]);
        // While lastMsgId is -1 no msgid is sent; after that each poll passes the last message id
        // it kept.
        if (lastMsgId != -1) {
            request.a("msgid", String.valueOf(lastMsgId), new boolean[0]);
        }
        request.a(new com.lzy.okgo.c.a_2<LiveGetChatBean.DataBean>() {
            @Override
            public LiveGetChatBean.DataBean a(Response response) throws IOException, JSONException {
                return parseBody(response);
            }

            /**
             * 成功
             */
            @Override
            public void a(LiveGetChatBean.DataBean body, Call call,
                          Response response) {
                LogWrapper.log("live， 请求聊天消息成功");
                // A null body means an empty response text; the list and lastMsgId stay unchanged.
                if (null == body) {
                    LogWrapper.log("live， 请求聊天消息成功,新消息为空");
                } else {
                    List<LiveGetChatBean.DataBean.MessagesBean> newMessages = body.getMessages();

                    if (null != newMessages && newMessages.size() > 0) {
                        // Replaces chatMessages with this batch only, so events carry just the new
                        // messages.
                        updateChatMessages(newMessages);
                    }

                    // In landscape the new messages also go to the player as danmaku, cut off
                    // before the user's own message.
                    if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                        if (null != newMessages && newMessages.size() > 0) {
                            livePlayer.addDanmakuMessages(messagesBeforeSelf(chatMessages));
                        }
                    }

                    // With filtering on, only users in chatMode 6 get the chat event.
                    if ((!filterMessages || chatMode == 6) && null != newMessages && newMessages.size() > 0) {
                        EventBus.getDefault().post(new MessagesEvent(chatMessages));
                    }
                }
            }

            /**
             * 结束
             */
            @Override
            public void a(LiveGetChatBean.DataBean body, Exception e) {
                super.a(body, e);
                // The guard is reset after success and failure, so a failed poll does not stop the
                // next one.
                chatIdle = true;
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                // The failure is passed to the base callback and a blank line is logged.
                super.a(call, response, e);
                LogWrapper.log("");
            }

            /**
             * 解析
             */
            public LiveGetChatBean.DataBean parseBody(Response response) throws IOException, JSONException {
                // Code 20003 logs the user out before throwing, so a rejected token ends the
                // session instead of failing silently on every poll.
                String jsonText = response.body().string();
                if (TextUtils.isEmpty(jsonText)) {
                    return null;
                }
                JSONObject jsonO = new JSONObject(jsonText);
                int status = jsonO.optInt("code", 0);
                String msg = jsonO.optString("message", "");
                String msgbody = jsonO.optString("data", "");

                if (status != 0) {
                    if (status == 20003) {
                        LoginUtils.logout(context, jsonText);
                        throw new IllegalStateException(status + "" + msg);
                    }
                    throw new IllegalStateException(status + "" + msg);
                } else {
                    return new Gson().fromJson(msgbody, LiveGetChatBean.DataBean.class);
                }
            }
        });


    }

    private void updateChatMessages(List<LiveGetChatBean.DataBean.MessagesBean> newMessages) {
        // The list is cleared first, so it never mixes old and new batches.
        chatMessages.clear();
        if (filterMessages) {
            // The filtered branch keeps messages in order and stops at the first one that fails
            // its checks, including a missing user or screen name.
            for (int i = 0; i < newMessages.size(); i++) {
                if (null != newMessages.get(i) && null != newMessages.get(i).getUser() && null != newMessages.get(i).getUser().getScreenName()) {
                    if (!newMessages.get(i).getUser().getScreenName().contains("")) {
                        chatMessages.add(newMessages.get(i));
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            chatMessages.addAll(newMessages);
        }
        // lastMsgId moves to the last kept message; when nothing is kept it keeps its old value,
        // so the next poll asks from the same point.
        if (!chatMessages.isEmpty()) {
            lastMsgId = chatMessages.get(chatMessages.size() - 1).getMsgid();
        }
    }

    /**
     * Returns the leading messages up to, but not including, the first one whose author's screen
     * name matches this user. Example: [A, B, self, C] gives [A, B]; with no own message all are
     * returned.
     */
    private List<LiveGetChatBean.DataBean.MessagesBean> messagesBeforeSelf(List<LiveGetChatBean.DataBean.MessagesBean> source) {
        ArrayList<LiveGetChatBean.DataBean.MessagesBean> result = new ArrayList<>();
        int i = 0;
        while (i < source.size()) {
            if (!source.get(i).getUser().getScreenName().equals(screenName)) {
                result.add(source.get(i));
            } else {
                break;
            }
            i++;
        }
        return result;
    }

    private void sendMessage(String body) {
        // Null or empty text only shows a toast and sends nothing.
        if (TextUtils.isEmpty(body)) {
            ToastUtils.showToast(context, "消息不能为空");
            return;
        }

        // The message is shown locally before the request, whatever the send result.
        addLocalMessage(body);
        Map<String, String> params = new HashMap<String, String>();
        params.put("liveChannelId", channelId + "");
        params.put("message", body);

        // Builds a form body with URL-encoded values, e.g. message hi&x=1 becomes
        // message=hi%26x%3D1. Each pair ends with &, and HashMap decides the pair order.
        StringBuilder keyValues = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // 表单参数值需编码，避免消息中的&、=等字符破坏参数
            try {
                // UTF-8 is a charset every Java platform must support, so the catch leaves the raw
                // value only in theory.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            keyValues.append(key).append("=").append(value).append("&");
        }

        MediaType type = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
        // The token is a request parameter; the form text goes as the body with the form content
        // type.
        com.lzy.okgo.i.d postRequest = (com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(ApiUrls.liveChatMessages)
                .a("accessToken", accessToken)
                .a(keyValues.toString(), type);
        postRequest.a(new d() {

            @Override
            public void a(String data, Call call, Response response) {
                // Only the server's message is logged; the local echo is not updated by the reply.
                ResponseBean responseBean = JsonUtils.fromJson(data, ResponseBean.class);
                if (null != responseBean) {
                    LogWrapper.log(responseBean.getMessage());
                }
            }

            @Override
            public void a(Call call,
                          Response response, Exception e) {
                super.a(call, response, e);
                // Send failures are only logged; the user gets no notice.
                LogWrapper.logTagged(e.toString(), "");
            }
        });
    }

    /**
     * Builds a message marked local with this user's name, level and uid, so the chat page can
     * show it before the server returns it.
     */
    private void addLocalMessage(String body) {
        LiveGetChatBean.DataBean.MessagesBean messageBean = new LiveGetChatBean.DataBean.MessagesBean();
        messageBean.setComMeg(true);
        messageBean.isLocal = true;
        messageBean.setBody(body);
        LiveGetChatBean.DataBean.MessagesBean.UserBean userBean = new LiveGetChatBean.DataBean.MessagesBean.UserBean();
        userBean.setScreenName(screenName);
        userBean.setLevel(level);
        userBean.setUid(uid);
        messageBean.setUser(userBean);
        // chatMessages is cleared first, so the event carries only this one message.
        chatMessages.clear();
        chatMessages.add(messageBean);
        EventBus.getDefault().post(new MessagesEvent(chatMessages));
    }
    /* <===============横竖屏================>*/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The back button is hidden in landscape and shown again in portrait.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            Log.e(tag, "直播页面横屏了");
            backButton.setVisibility(View.GONE);
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            Log.e(tag, "直播页面竖屏了");
            backButton.setVisibility(View.VISIBLE);
        }
        // Updates the countdown position after each orientation change.
        updateLayoutForOrientation(newConfig);
    }

    private void updateLayoutForOrientation(Configuration newConfig) {
        // The countdown text sits 4 dp from the top in portrait and 76 dp in landscape.
        FrameLayout.LayoutParams lpv = (FrameLayout.LayoutParams) vipCountDownText.getLayoutParams();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                lpv.topMargin = DensityUtil.dp2px(this, 4.0f);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                lpv.topMargin = DensityUtil.dp2px(this, 76.0f);
                break;
            default:
                break;
        }
        vipCountDownText.setLayoutParams(lpv);
    }
    /* <===============节目列表================>*/

    @Subscribe
    public void onEventMainThread(SchedulesEvent event) {
        // A role event with filtering off is posted before the access check, which may post again
        // with the real filter state.
        EventBus.getDefault().post(new RoleEvent(chatMode, false));
        // Replaces the schedule list kept for the countdown and the schedule dialog.
        schedules = event.response.getLiveSchedules();
        notOnAirCount = schedules.size();
        for (int i = 0; i < schedules.size(); i++) {
            HomeLiveListBean.DataBean.LiveSchedulesBean schedule = schedules.get(i);
            // Each on-air programme is played and checked; with several, the last one ends up in
            // currentSchedule.
            if (schedule.isOnAir()) {
                notOnAirCount--;
                playSchedule(schedule);
                // Passes the list index so the countdown can look at the programme right after
                // this one.
                checkVipCountDown(i);

                if (null != livePlayer) {
                    livePlayer.setVideoTitle(schedule.getTitle());
                }
                currentSchedule = schedule;
                authList = schedule.getAuthList();
                // The auth list is stored before checkVipPermission, which reads the authList
                // field and not the schedule.
                authIds = CsvUtils.parseIntList(authList);
                LogWrapper.log("live, 直播观看：当前节目授权， " + " mAuthList = " + (TextUtils.isEmpty(authList) ? "" : authList.toString()) +
                        ", mAuthListArray.size = " + authIds.size());
                LogWrapper.log("live, 直播观看：当前节目名： " + currentSchedule.getTitle());
                LogWrapper.log("live, vip专享直播,获取直播节目后，检查当前直播节目vip权限");
                // A false result means no VIP gating applies, so playback is started if it is not
                // already running.
                if (!checkVipPermission(currentSchedule)) {
                    if (!livePlayer.isPlaying()) {
                        livePlayer.startPlay();
                    }
                }
            }
        }

        // No programme is on air: the URL is cleared so the next on-air programme is loaded fresh.
        if (notOnAirCount == schedules.size()) {
            EventBus.getDefault().post(new RoleEvent(chatMode, false));
            // 没有正在直播的节目，显示开播提示
            currentPlayUrl = "";
            if (!playbackDisabled) {
                setPlayState(PLAY_SCHEDULE_EMPTY);
                // The tips layer replaces the player, and a running stream is stopped.
                if (null != livePlayer && null != livePlayer.player && livePlayer.player.isPlaying()) {
                    livePlayer.stopPlay();
                }
            }
        }

    }

    /* <===============VIP 倒计时================>*/

    private void stopVipCountDown() {
        LogWrapper.log("live,stopVipCountDownRefreash");
        // The text is hidden every time; the running flag is cleared only when an active
        // subscription is ended.
        vipCountDownText.setVisibility(View.GONE);
        if (vipCountDownSubscription != null && !vipCountDownSubscription.isUnsubscribed()) {
            vipCountDownSubscription.unsubscribe();
            vipCountDownRunning = false;
        }
    }

    private void startVipCountDown() {
        LogWrapper.log("live,startVipCountDownRefreash");
        vipCountDownText.setVisibility(View.VISIBLE);
        vipCountDownRunning = true;
        // Remaining seconds from the phone clock. Example: next start 10000, now 8800 gives 1200.
        vipCountDownSeconds = nextScheduleStartTime - TimeUtils.getNowMills() / 1000;
        // Ticks every second on the main thread, starting at once, so the text updates without a
        // one-second gap.
        vipCountDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((rx.functions.Action1<Long>) p -> {
                    tickVipCountDown();
                });
    }

    private void tickVipCountDown() {
        // The count is decremented before display, so the first tick shows 1199 for the example
        // above.
        vipCountDownSeconds--;
        // At zero or below the countdown stops and hides itself.
        if (vipCountDownSeconds <= 0) {
            stopVipCountDown();
        } else {
            LogWrapper.log("" + vipCountDownSeconds);
            vipCountDownText.setText("" + DateUtils.formatDuration(vipCountDownSeconds));
        }
    }

    /**
     * No programme starting soon stops any countdown; otherwise one starts only if none is
     * running.
     */
    private void checkVipCountDown(int onAirPosition) {
        if (!hasNextSoonSchedule(onAirPosition)) {
            stopVipCountDown();
        } else if (!vipCountDownRunning) {
            startVipCountDown();
        }
    }

    private boolean hasNextSoonSchedule(int onAirPosition) {
        //没有查询到正在播放的节目，则没有
        if (onAirPosition == -1) {
            return false;
        }
        //节目列表为空，则没有
        if (null == schedules || 0 == schedules.size()) {
            return false;
        }
        //正在播放的节目为最后一项，则没有
        if (onAirPosition >= schedules.size() - 1) {
            return false;
        }

        HomeLiveListBean.DataBean.LiveSchedulesBean nextscheduleBean = schedules.get(onAirPosition + 1);
        // The next programme must have countDown set to 1 for a countdown to be shown.
        if (nextscheduleBean.getCountDown() != 1) {
            return false;
        }


        // 记录服务器下一节目开始时间
        nextScheduleStartTime = nextscheduleBean.getStartTime();
        com.orhanobut.logger.e.b("vip time").b("server = " + nextScheduleStartTime + ", phone = " + TimeUtils.getNowMills() / 1000, new Object[0]);

        // True when the next programme starts within 1800 seconds. Example: start 10000, now 8800
        // gives 1200, so true. A start already passed also gives true, and that countdown stops at
        // its first tick.
        return nextscheduleBean.getStartTime() - TimeUtils.getNowMills() / 1000 <= 1800;
    }

    /**
     * 正在直播，播放提供的节目
     */
    private void playSchedule(HomeLiveListBean.DataBean.LiveSchedulesBean schedule) {
        // While playback is disabled the stream is not changed.
        if (playbackDisabled) {
            return;
        }

        // An unchanged FLV URL does nothing, so the 2-minute schedule refresh does not restart the
        // running stream.
        if (!schedule.getQcFlvUrl().equals(currentPlayUrl)) {
            currentPlayUrl = schedule.getQcFlvUrl();

            // An on-air programme without a stream address shows the tips layer instead of the
            // player.
            if (TextUtils.isEmpty(currentPlayUrl)) {
                setPlayState(PLAY_SCHEDULE_EMPTY);
            } else {
                livePlayer.setPlayUrl(currentPlayUrl, 1);
                // Also passes the HLS, FLV and RTMP addresses of the programme to the player, in
                // that order.
                livePlayer.setPlayUrls(new String[]{schedule.getQcHlsUrl(), schedule.getQcFlvUrl(), schedule.getQcRtmpUrl()}, 1);
                // Stopping before starting makes the player drop the old stream and load the new
                // one.
                livePlayer.stopPlay();
                LogWrapper.log("live, 处理url后进行播放");
                livePlayer.startPlay();
                // Checked right after starting; if the stream has not begun yet the error layer
                // shows, and onPlayStarted switches back to the player when it does.
                if (!livePlayer.player.isPlaying()) {
                    setPlayState(PLAY_ERROR);
                }
            }
        }
    }
    /* <===============EventBus消息================>*/

    @Subscribe
    public void onEventMainThread(SendMessageEvent event) {
        // Messages typed on the chat page reach the server through the same path as danmaku.
        sendMessage(event.message);
    }

    /* <===============判断VIP权限================>*/

    /**
     * 检查节目VIP权限
     *
     * @param schedule
     * @return 节目是否需要授权
     */
    private boolean checkVipPermission(HomeLiveListBean.DataBean.LiveSchedulesBean schedule) {
        // Returns false without changes when playback is disabled or there is no programme, so the
        // caller may start playback.
        if (playbackDisabled) {
            return false;
        }

        if (null == schedule) {
            return false;
        }

        // An empty auth list means the programme is open to all: filtering is off and playback is
        // left to the caller.
        if (TextUtils.isEmpty(authList)) {
            filterMessages = false;
            if (null != livePlayer) {
                livePlayer.setVideoTitle(schedule.getTitle());
            }
            EventBus.getDefault().post(new RoleEvent(chatMode, filterMessages));
            return false;
        }
        // From here the programme is gated, and true is returned whatever the access result.
        filterMessages = true;
        if (null != livePlayer) {
            livePlayer.setVideoTitle(schedule.getTitle());
        }

        switch (resolveAccessState(schedule)) {
            case 0:
            case 5:
            case 6:
                // Playable results start playback only if it is not already running, so repeated
                // checks do not restart the stream.
                if (!livePlayer.player.isPlaying()) {
                    setPlayState(PLAY_MAIN);
                    LogWrapper.log("live, 检查vip权限后开始播放");
                    livePlayer.startPlay();
                }
                break;
            case 1:
            case 2:
                // Visitor or unauthorised user: the pay layer replaces the player and the stream
                // stops.
                setPlayState(PLAY_PAY);
                livePlayer.stopPlay();
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new RoleEvent(chatMode, filterMessages));
        return true;
    }

    /**
     * @param schedule
     * @return 0、5、6 可以播放，1 游客不能看，2 无授权不能看
     */
    private int resolveAccessState(HomeLiveListBean.DataBean.LiveSchedulesBean schedule) {
        // Also sets chatMode as a side effect, which the RoleEvent posted afterwards carries.
        int access = 0;
        if (playbackDisabled) {
            access = 5;
            return access;
        }
        // Access is checked only inside the programme's time window on the phone clock. Example:
        // start 100, end 200, now 250 gives 0, so playback is allowed.
        final long nowtime = TimeUtils.getNowMills() / 1000;
        final int startTime = schedule.getStartTime();
        final int endTime = schedule.getEndTime();

        if (nowtime < startTime || nowtime > endTime) {
            access = 0;
            return access;
        } else {
            //游客未登录
            if (!loggedIn) {
                chatMode = 1;
                access = 1;
                return access;
                //查询vip权限
            } else {

                // A logged-in user needs isVip and a non-empty groupId; without a VIP answer
                // groupId is null and the result is 2.
                if (isVip && !TextUtils.isEmpty(groupId)) {
                    // Any one group id found in the programme's auth ids grants access (6); none
                    // found gives 2.
                    for (int i = 0; i < groupIds.size(); i++) {
                        if (authIds.contains(groupIds.get(i))) {
                            //有授权
                            chatMode = 6;
                            access = 6;
                            return access;
                        }
                    }
                    chatMode = 2;
                    access = 2;
                    return access;
                } else {
                    chatMode = 2;
                    access = 2;
                    return access;
                }

            }


        }

    }

    /**
     * 查询VIP状态
     */
    private boolean requestVipStatus() {
        ((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ApiUrls.liveVip).a("accessToken", accessToken)).a(new com.lzy.okgo.c.a_2<QueryVipStatusBean.DataBean>() {
            @Override
            public QueryVipStatusBean.DataBean a(Response response) throws IOException, JSONException {
                return parseBody(response);
            }

            /**
             * 成功
             */
            @Override
            public void a(QueryVipStatusBean.DataBean dataBean, Call call,
                          Response response) {
                // A null body, from empty response text, keeps the previous VIP state.
                if (null == dataBean) {
                    return;
                }
                isVip = dataBean.isVip();
                groupId = dataBean.getGroupId();
                // groupIds is parsed as soon as groupId is stored, so the two always match for the
                // access check.
                groupIds = CsvUtils.parseIntList(groupId);
                LogWrapper.log("live, 直播观看：查询vip状态成功， isVip = " + isVip + ", mGroupId = " + (TextUtils.isEmpty(groupId) ? null : groupId) + ", mGroupIdArray.size = " + groupIds.size());
            }

            /**
             * 解析
             */
            public QueryVipStatusBean.DataBean parseBody(Response response) throws IOException, JSONException {
                String jsonText = response.body().string();
                if (TextUtils.isEmpty(jsonText)) {
                    return null;
                }
                JSONObject jsonO = new JSONObject(jsonText);
                int status = jsonO.optInt("code", 0);
                String msg = jsonO.optString("message", "");
                String msgbody = jsonO.optString("data", "");
                if (status != 0) {
                    // Code 30000 hands the response to the token-expiry handler before throwing.
                    if (status == 30000) {
                        LoginUtils.handleTokenExpired(context, jsonText);
                        throw new IllegalStateException(status + "" + msg);
                    }
                    throw new IllegalStateException(status + "" + msg);
                } else {
                    return new Gson().fromJson(msgbody, QueryVipStatusBean.DataBean.class);
                }
            }
        });
        // The answer arrives later in the callback, so this method always returns false and the
        // result is read from isVip and groupIds.
        return false;
    }
    /* <===============播放器================>*/

    private void setupPlayer() {
        // Called from onDataLoaded, so the player listeners are bound once a channel is known.
        bindPlayerListeners();
    }

    /**
     * 设置播放区域样式：播放区、开播提示、播放错误、非vip
     */
    private void setPlayState(int state) {
        // While playback is disabled every request shows the player layer.
        if (playbackDisabled) {
            state = PLAY_MAIN;
        }

        switch (state) {
            case PLAY_MAIN:
                livePlayer.setVisibility(View.VISIBLE);
                liveTipsLayout.setVisibility(View.GONE);
                goldVipLayout.setVisibility(View.GONE);
                livePlayError.setVisibility(View.GONE);
                break;
            case PLAY_SCHEDULE_EMPTY:
                // The tips, error and pay layers are portrait-only, so a landscape player is
                // turned back to portrait first.
                if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                liveTipsLayout.setVisibility(View.VISIBLE);
                goldVipLayout.setVisibility(View.GONE);
                livePlayer.setVisibility(View.GONE);
                livePlayError.setVisibility(View.GONE);
                break;
            case PLAY_ERROR:
                if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                livePlayError.setVisibility(View.VISIBLE);
                liveTipsLayout.setVisibility(View.GONE);
                goldVipLayout.setVisibility(View.GONE);
                livePlayer.setVisibility(View.GONE);
                break;

            case PLAY_PAY:
                if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                goldVipLayout.setVisibility(View.VISIBLE);
                liveTipsLayout.setVisibility(View.GONE);
                livePlayer.setVisibility(View.GONE);
                livePlayError.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /* <===============直播节目单Dialog================>*/

    private void showScheduleDialog() {
        // With no schedule loaded yet a toast is shown instead of an empty dialog.
        if (null == schedules || 0 == schedules.size()) {
            ToastUtils.showToast(this, "节目为空，请稍后再试");
            return;
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialoge_live_schedile, null);
        scheduleDialog = new Dialog(context, R.style.MyDialog);
        scheduleDialog.setCancelable(true);

        if (scheduleDialog.getWindow() != null) {
            // On API 19 and lower the dialog window is set to the system alert type.
            if (Build.VERSION.SDK_INT <= 19) {
                scheduleDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            scheduleDialog.getWindow().setContentView(layout);
            WindowManager.LayoutParams layoutParams = scheduleDialog.getWindow().getAttributes();
            // The dialog takes 70% of the screen's width and height.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7); //设置宽度
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7); //设置高度
            scheduleDialog.getWindow().setAttributes(layoutParams);
        }
        scheduleDialog.show();

        TextView title = layout.findViewById(R.id.dialog_live_schedule_title);
        // The title shows the month and day of the first programme's start time.
        title.setText(DateUtils.formatMonthDayChinese(schedules.get(0).getStartTime()) + "");
        RecyclerView rv = layout.findViewById(R.id.dialog_live_schedule_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new LiveScheduleDialogAdapter(schedules));
        scheduleCloseButton = layout.findViewById(R.id.dialog_live_schedule_close);
        // The close button only dismisses this dialog; the schedule list is not changed.
        scheduleCloseButton.setOnClickListener(v -> scheduleDialog.dismiss());
    }
}
