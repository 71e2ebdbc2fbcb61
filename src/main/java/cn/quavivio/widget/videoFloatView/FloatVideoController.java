/*
 * Shows a draggable live-video window over other apps and plays a live FLV stream in it, as one
 * process-wide instance on the application context. setFloatEnabled(true) subscribes to schedule
 * events and asks for the schedule; a type 1 event goes to handleSchedule, which checks auth and
 * then either restarts the running player on a new URL or goes through showIfPermitted.
 * showIfPermitted checks the overlay permission and either shows the window or opens a permission
 * dialog. show builds the views, adds the window, creates the player and starts playing, in that
 * order. FloatVideoState.showing, shared process-wide, decides between restarting and showing and
 * lets dismiss run only once; player callbacks switch the spinner and refresh views, and a tap
 * opens the main activity.
 */
package cn.quavivio.widget.videoFloatView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.ActivityLifecycleHandler;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.model.live.event.LiveScheduleEvent;
import cn.quavivio.service.LiveNetService;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.MainNavigator;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.widget.videoFloatView.permission.HuaweiPermission;
import cn.quavivio.widget.videoFloatView.permission.MeizuPermission;
import cn.quavivio.widget.videoFloatView.permission.MiuiPermission;
import cn.quavivio.widget.videoFloatView.permission.Qihoo360Permission;
import cn.quavivio.widget.videoFloatView.permission.RomChecker;

import com.blankj.utilcode.util.SPUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatVideoController implements View.OnTouchListener, View.OnClickListener, ITXLivePlayListener {

    private static final String TAG = "ContentValues";

    /**
     * Created lazily in getInstance and kept on the application context, so it outlives any
     * activity.
     */
    private static FloatVideoController instance;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Display size in pixels, refreshed each time addToWindow runs.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Finger position inside the view at ACTION_DOWN; subtracting it from screen coordinates keeps
     * the same point of the view under the finger while dragging.
     */
    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    /**
     * Set once a move passes the threshold; on release it decides between ending a drag and
     * treating the touch as a tap.
     */
    private boolean moved;

    private View floatView;

    private TXCloudVideoView playerView;
    private ImageView liveIcon, closeButton, refreshImage;
    private TextView notVipText;

    private TXLivePlayer livePlayer;


    /**
     * currentUrl is the latest schedule URL and playingUrl the one startPlay last started;
     * handleSchedule restarts playback only when the two differ.
     */
    private String playingUrl;
    private String currentUrl;
    private LinearLayout refreshLayout;
    private SpinKitView loadingView;
    /**
     * Preferences named "setting", where the never_show_float_video refusal is stored.
     */
    private SPUtils settings;

    /**
     * Re-read in showIfPermitted and set by the dialog's cancel button.
     */
    private boolean neverShow; // 是否用户主动禁用了直播小窗

    /**
     * Only one dialog at a time: showDialog dismisses a visible one before building the next.
     */
    private Dialog permissionDialog;
    /**
     * Set in showIfPermitted after a request is made; nothing in this class clears it.
     */
    public boolean permissionRequested = false; // 是否向用户索取过权限

    /**
     * Only reached from getInstance with the application context, so the singleton's own context is
     * never an activity.
     */
    private FloatVideoController(Context context) {
        if (this.context == null) this.context = context;
        if (windowManager == null)
            windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (settings == null) settings = SPUtils.getInstance("setting");

    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing it. The context only matters on
     * the first call; later callers' contexts are ignored.
     */
    public static FloatVideoController getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatVideoController.class) {
                if (instance == null)
                    instance = new FloatVideoController(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 判断当前直播间是否应该启动小窗直播。
     *
     * @param enabled 是否应该启动小窗直播
     */
    public void setFloatEnabled(boolean enabled) {
        LogWrapper.log("floatvideo悬浮窗控制器：" + enabled + ", isShowing:" + FloatVideoState.showing);
        // 根据 enabled 确定是否需要接收节目信息，并立即获取一次节目信息
        if (enabled) {
            // EventBus throws when a subscriber registers twice, so this check makes repeated
            // enable calls harmless.
            if (!EventBus.getDefault().isRegistered(this)) {
                LogWrapper.log("LiveNetService for 直播小窗控制器 注册eventbus，接收节目信息，并立即查询一次节目单");
                EventBus.getDefault().register(this);
            }
            // The schedule comes back later through onEventMainThread rather than being returned
            // here.
            LiveNetService.postScheduleEvent(0);
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                LogWrapper.log("LiveNetService for 直播小窗控制器 注销eventbus，不再接收节目信息，并移除直播小窗");
                EventBus.getDefault().unregister(this);
            }
            // dismiss does nothing when no window is showing, so disabling twice is harmless.
            dismiss();
        }
    }

    /**
     * 接收节目单信息，并据此改变悬浮窗的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveScheduleEvent event) {
        // Only type 1 carries auth and schedule into handleSchedule; types 5 and 6 disable the
        // float entirely; 0, 3, 4 and unknown types only log.
        switch (event.type) {
            case 0:
                LogWrapper.log("LiveNetService for 直播小窗控制器（不处理） 收到所有节目");
                break;
            case 4:
                LogWrapper.log("LiveNetService for 直播小窗控制器（不处理） 收到所有节目+权限 auth=" + event.auth);
                break;
            case 1:
                LogWrapper.log("LiveNetService for 直播小窗控制器（已处理） 收到当前节目+权限 auth=" + event.auth);
                handleSchedule(event.auth, event.schedule);
                break;
            case 3:
                LogWrapper.log("LiveNetService for 直播小窗控制器（不处理） 收到当前节目");
                break;
            case 5:
                LogWrapper.log("LiveNetService for 直播小窗控制器（已处理） 当前没有节目列表");
                LogWrapper.log("floatvideo悬浮窗控制器，不播放,当前没有直播");
                setFloatEnabled(false);
                break;
            case 6:
                LogWrapper.log("LiveNetService for 直播小窗控制器（已处理） 当前没有节目");
                LogWrapper.log("floatvideo悬浮窗控制器，不播放,当前没有直播");
                setFloatEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only auth 0 or 6 may play: auth 6 passes, while auth 2 logs, unsubscribes and removes the
     * window. When a window already shows, the player restarts only if the FLV URL changed;
     * otherwise the permission path runs with the singleton's application context.
     */
    private void handleSchedule(int auth, HomeLiveListBean.DataBean.LiveSchedulesBean schedule) {
        if (6 != auth && auth != 0) {
            LogWrapper.log("floatvideo悬浮窗控制器，不播放,权限不够");
            setFloatEnabled(false);
            return;
        }
        // 若小窗正在播放，并且地址有变化，则进行更新。
        currentUrl = schedule.getQcFlvUrl();
        if (FloatVideoState.showing) {
            if (!TextUtils.equals(playingUrl, currentUrl)) startPlay();
        } else {
            showIfPermitted(context);
        }
    }


    /**
     * 检查权限和用户选择，如果都允许，则启动悬浮窗播放直播。
     */
    public void showIfPermitted(Context context) {
        // Read afresh on each call, so a refusal stored by the dialog in an earlier session still
        // blocks the window.
        neverShow = settings.getBoolean("never_show_float_video", false);
        if (!neverShow) {
            if (checkPermission(context)) {
                show();
            } else {
                // Nothing waits for the grant here; a later call that finds the permission granted
                // is what shows the window.
                requestPermission(context);
                permissionRequested = true;
            }
        }
    }


    /**
     * Order matters: initViews creates floatView and playerView, addToWindow attaches floatView,
     * initPlayer binds playerView, and only then does playback start. The flag is set first, and
     * handleSchedule reads it to choose restarting over a second show.
     */
    public void show() {
        FloatVideoState.showing = true;
        initViews();
        addToWindow();
        initPlayer();
        startPlay();
    }

    /**
     * 将整个布局添加到应用窗口。
     */
    private void addToWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner; a 1080x1920 screen
        // gives x=1080 (right edge) and y=960 (middle).
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight / 2;

        // API 19 to 24 use TYPE_TOAST; below 19 and API 25 use TYPE_PHONE; 26 and above use
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 24) {
                layoutParams.type = Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE leaves keys and input focus with the app underneath; NOT_TOUCH_MODAL lets
        // touches outside this small window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A translucent format lets the window's alpha, set in onTouch, take effect.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // floatView was just inflated by initViews, so it has no window yet.
        windowManager.addView(floatView, layoutParams);
    }

    private void initPlayer() {
        // A new player is created on every show and bound to playerView, so initViews must have
        // run first.
        livePlayer = new TXLivePlayer(MyApplication.getInstance());
        livePlayer.setPlayerView(playerView);
        livePlayer.setPlayListener(this); // 设置播放回调
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        TXLivePlayConfig config = new TXLivePlayConfig();
        // With auto-adjust on and both bounds set to 1, the cache time is pinned to a single value
        // instead of growing.
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(1);
        livePlayer.setConfig(config);
    }


    private void startPlay() {
        // Recorded before starting, so handleSchedule can compare later schedule URLs with what is
        // playing.
        playingUrl = currentUrl;
        // Builds a player when none exists yet, so a restart never hits a null player.
        if (livePlayer == null) initPlayer();
        livePlayer.startPlay(currentUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        LogWrapper.log("floatvideo悬浮窗控制器，播放：" + "url = " + currentUrl);
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        // Inflated on the application object with no parent, because the view lives in its own
        // window and not in an activity's layout.
        floatView = (FrameLayout) View.inflate(MyApplication.getInstance(), R.layout.float_video, null);

        playerView = floatView.findViewById(R.id.float_video_player);
        liveIcon = floatView.findViewById(R.id.float_video_zhiboing);
        closeButton = floatView.findViewById(R.id.float_video_close);
        notVipText = floatView.findViewById(R.id.float_video_not_vip);
        refreshLayout = floatView.findViewById(R.id.float_video_refreash);
        refreshImage = floatView.findViewById(R.id.float_video_refreash_img);
        loadingView = floatView.findViewById(R.id.float_video_spin_kit);

        // 悬浮窗的控制
        floatView.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
    }

    /**
     * Runs only while showing: stops playback, releases the video view, removes the window, then
     * drops the listeners. Player and views stay referenced, and the next show builds new ones.
     */
    public void dismiss() {
        if (FloatVideoState.showing) {
            FloatVideoState.showing = false;
            if (livePlayer != null) livePlayer.stopPlay(true);
            if (playerView != null) playerView.onDestroy();
            if (windowManager != null && floatView != null)
                windowManager.removeView(floatView);
            if (floatView != null) {
                floatView.setOnTouchListener(null);
                closeButton.setOnClickListener(null);
                refreshLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Restores full opacity at the start of each touch.
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(floatView, layoutParams);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                rawX = event.getRawX();
                rawY = event.getRawY();
                // Both axes must move more than 3 px from the down point; dx=10 with dy=2 leaves
                // the window where it is.
                if (Math.abs(downX - moveX) > 3 && Math.abs(downY - moveY) > 3) {
                    this.moved = true;
                    // A finger at x=40 inside the view with raw x=500 puts the window at x=460.
                    // For y, a status bar of 60 and rawY-downY=20 gives y=60, while 300 gives 300.
                    layoutParams.x = (int) (rawX - downX);
                    // 防止小窗顶出屏幕或遮盖状态栏
                    layoutParams.y = (int) (((rawY - downY) > getStatusBarHeight()) ? (rawY - downY) : getStatusBarHeight());
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag commits the final position. A tap opens the main activity with argument 1
                // and posts FloatWindowEvent(false) for other subscribers.
                if (moved) windowManager.updateViewLayout(floatView, layoutParams);
                else {
                    MainNavigator.startMainActivity(MyApplication.getInstance(), 1);
                    EventBus.getDefault().post(new FloatWindowEvent(false));
                }
                // Cleared so the next gesture starts from its own ACTION_DOWN values.
                downY = 0.0f;
                downX = 0.0f;
                break;
        }
        // Returning true consumes DOWN, so the MOVE and UP events of the same gesture keep
        // arriving here.
        return true;
    }

    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and caches it in
     * pixels. Zero also means "not known yet", so a failed lookup is retried on each call and
     * returns 0, which keeps y only from going above the screen's top.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int resId = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    /**
     * Close unsubscribes and removes the window but does not store never_show_float_video, so a
     * later setFloatEnabled(true) can show it again. Refresh hides the refresh layout and replays
     * currentUrl.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_video_close:
                LogWrapper.log("floatvideo悬浮窗控制器，用户主动移除悬浮窗");
                setFloatEnabled(false);
                break;
            case R.id.float_video_refreash_img:
                setRefreshVisible(false);
                startPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Player callbacks by code: -2301 shows the refresh control, 2007 shows the spinner, 2004
     * hides it, and 2006 shows a live-ended toast and disables the float; other codes are ignored.
     */
    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        switch (i) {
            case -2301:
                setRefreshVisible(true);
                break;
            case 2004:
                setLoadingVisible(false);
                break;
            case 2006:
                ToastUtils.showToast(context, "直播已结束");
                setFloatEnabled(false);
                break;
            case 2007:
                setLoadingVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * When the views were never built, the float is disabled instead of updated.
     */
    private void setLoadingVisible(boolean show) {
        if (loadingView == null) {
            setFloatEnabled(false);
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the refresh control also hides the spinner, so only one of the two is visible.
     */
    private void setRefreshVisible(boolean show) {
        if (refreshLayout == null) {
            setFloatEnabled(false);
            return;
        }
        refreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // 只能显示一个。
        if (show) {
            refreshLayout.setVisibility(View.VISIBLE);
            setLoadingVisible(false);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }


    /*
     * 检查和申请 悬浮窗权限
     */
    private boolean checkPermission(Context context) {
        // Below API 23, a recognised ROM uses its own check; any other ROM, and every device from
        // API 23 up, falls through to checkOverlayPermission.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomChecker.isMiuiRom()) return checkMiuiPermission(context);
            else if (RomChecker.isMeizuRom()) return checkMeizuPermission(context);
            else if (RomChecker.isHuaweiRom()) return checkHuaweiPermission(context);
            else if (RomChecker.is360Rom()) return check360Permission(context);
        }
        return checkOverlayPermission(context);
    }

    private boolean checkHuaweiPermission(Context context) {
        return HuaweiPermission.checkFloatWindowPermission(context);
    }

    private boolean checkMiuiPermission(Context context) {
        return MiuiPermission.checkFloatWindowPermission(context);
    }

    private boolean checkMeizuPermission(Context context) {
        return MeizuPermission.checkFloatWindowPermission(context);
    }

    private boolean check360Permission(Context context) {
        return Qihoo360Permission.checkFloatWindowPermission(context);
    }

    /**
     * Meizu always uses its own check; from API 23, Settings.canDrawOverlays is called by
     * reflection. result starts true, so older versions and a failed reflective call both count as
     * permitted.
     */
    private boolean checkOverlayPermission(Context context) {
        boolean result = true;
        if (RomChecker.isMeizuRom()) return checkMeizuPermission(context);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * Receives the dialog choice: true for the go-to-settings button, false for cancel.
     */
    private interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * Below API 23 a recognised ROM gets its own dialog, and requestStockPermission runs
     * afterwards too; because showDialog closes any open dialog, the last request made is the one
     * left on screen.
     */
    private void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomChecker.isMiuiRom()) requestMiuiPermission(context);
            else if (RomChecker.isMeizuRom()) requestMeizuPermission(context);
            else if (RomChecker.isHuaweiRom()) requestHuaweiPermission(context);
            else if (RomChecker.is360Rom()) request360Permission(context);
        }
        requestStockPermission(context);
    }

    /**
     * Same pattern for each ROM: the confirm button opens that ROM's permission screen, and cancel
     * logs here after showDialog has stored the refusal.
     */
    private void request360Permission(final Context context) {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) Qihoo360Permission.applyPermission(context);
                else Log.e(TAG, "ROM:360, user manually refuse OVERLAY_PERMISSION");
            }
        };
        showPermissionDialog(context, callback);
    }

    private void requestHuaweiPermission(final Context context) {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) HuaweiPermission.applyPermission(context);
                else Log.e(TAG, "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
            }
        };
        showPermissionDialog(context, callback);
    }

    private void requestMeizuPermission(final Context context) {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) MeizuPermission.applyPermission(context);
                else Log.e(TAG, "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
            }
        };
        showPermissionDialog(context, callback);
    }

    private void requestMiuiPermission(final Context context) {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) MiuiPermission.applyPermission(context);
                else Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
            }
        };
        showPermissionDialog(context, callback);
    }

    /**
     * Meizu uses its own request at any API level. From API 23 the confirm button opens the system
     * overlay settings for this package, with the action string read by reflection; below 23 on
     * other ROMs nothing is shown.
     */
    private void requestStockPermission(final Context context) {
        if (RomChecker.isMeizuRom()) requestMeizuPermission(context);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        try {
                            Class clazz = Settings.class;
                            Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                            final Intent intent = new Intent(field.get(null).toString());
                            // NEW_TASK is needed when the context is not an activity, as with the
                            // application context passed from handleSchedule.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A package: URI opens the settings entry for this app rather than the
                            // full list.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    } else Log.d(TAG, "user manually refuse OVERLAY_PERMISSION");
                }
            };
            showPermissionDialog(context, callback);
        }
    }

    /**
     * Every permission request, stock or ROM-specific, shows this same message.
     */
    private void showPermissionDialog(final Context context, PermissionCallback callback) {
        showDialog(context,
                "直播可以小窗观看了，请授予悬浮窗权限，授权后，退出直播页面会自动出现直播小窗。",
                callback);
    }

    private void showDialog(final Context context, String msg, final PermissionCallback callback) {
        if (permissionDialog != null && permissionDialog.isShowing()) permissionDialog.dismiss();
        // 对话框建在 activity 上（应用 context 没有窗口令牌）：调用方给的，或当前显示的
        Context owner = context instanceof Activity ? context : ActivityLifecycleHandler.getCurrentActivity().get();
        permissionDialog = new Dialog(owner, R.style.MyDialog);
        View rootView = LayoutInflater.from(owner).inflate(R.layout.diaog_float_permission, null);
        if (permissionDialog.getWindow() != null) {
            // On KitKat and older, the dialog window is given the system alert type.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                permissionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            permissionDialog.getWindow().setContentView(rootView);
            WindowManager.LayoutParams layoutParams = permissionDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            permissionDialog.getWindow().setAttributes(layoutParams);
        }
        permissionDialog.setContentView(rootView);
        // Back and outside taps cannot close it, so one of the two buttons must be pressed.
        permissionDialog.setCancelable(false);
        rootView.findViewById(R.id.permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores the refusal; showIfPermitted reads it and neither shows the window
                // nor asks again until the preference is cleared.
                neverShow = true;
                settings.put("never_show_float_video", true);
                callback.onResult(false);
                permissionDialog.dismiss();
            }
        });
        rootView.findViewById(R.id.permission_goto_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes, so the settings screen opens while
                // the dialog is still on top.
                callback.onResult(true);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();

    }
}
