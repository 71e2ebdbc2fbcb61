/*
 * Hosts the main bottom-tab screen. It builds four tab fragments and swaps them with hide/show
 * transactions. Tab taps, new intents and IntPair events all flow through selectTab or jumpToPage
 * into showFragment, which keeps the static currentPage and the instance currentFragmentIndex in
 * step. Page 2 opens a web page and page 4 requests a promo dialog; neither switches fragments.
 * Around this the activity runs a network check and receiver, a one-shot update check with a
 * storage-permission path, double-back exit, and two promo dialogs built from server image URLs
 * and a cached WeChat account.
 */
package cn.quavivio.model.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.b_2;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.bean.entity.DialogImageBean;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.model.info.fragment.AllInfoFragment;
import cn.quavivio.model.live.fragment.PlaceholderLiveFragment;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.model.main.floating.FloatingAdWindow;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.model.main.fragment.MainFragNiuke;
import cn.quavivio.model.ziXuanGu.fragment.SelfSelectStockFragment;
import cn.quavivio.receiver.MyReceiver;
import cn.quavivio.service.LiveNetService;
import cn.quavivio.third.http.ThirdPartyInitializer;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.UpdateChecker;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements b_2.a_2, whose methods a and b appear below. This activity is handed to b_2.a both in
 * requestStoragePermission and in onRequestPermissionsResult.
 */
public class MainActivity extends FragmentActivity
        implements View.OnClickListener, b_2.a_2 {

    private TextView tabOne, tabTwo, tabThree, tabFour;
    private LinearLayout tabGroup;
    private int screenWidth;

    private MyReceiver networkReceiver;    //网络处理

    private ArrayList<LazyFragment> mFragments;
    /**
     * Index of the page last recorded by showFragment. It starts at 0 to match the fragment added
     * in initFragments. It can also hold 2 or 4, which have no hidden or shown fragment.
     */
    private int currentFragmentIndex = 0;
    private FragmentTransaction ft;
    private FragmentManager fm;
    /**
     * Static, so it is shared by every instance and read through getCurrentPage. onClick writes it
     * before calling selectTab. showFragment writes it again together with currentFragmentIndex
     * for pages 4 and for real fragment switches.
     */
    private static int currentPage = 0;
    /**
     * Time of the last back press that showed the exit toast. handleBackPress compares the current
     * time against it to decide whether a second press exits.
     */
    private long exitTime = 0;
    private UpdateChecker appUpdater;
    /**
     * Gate that makes checkUpdate run at most once per activity instance. It is set to false on
     * the first check that finds the network available.
     */
    private boolean updateChecked = true;

    //自选股
    private View zixuan_space;
    private ImageView zixuan_gu;
    private ImageView zixuan_circle;
    private RotateAnimation animation;

    //极光推送extra插件注册进Activity
    private JPluginPlatformInterface mPluginPlatform;
    private SPUtils loginCache;
    private SPUtils settingCache;
    /**
     * Stays false while a promo request started by requestNiuGuDialog is in flight, so repeated
     * taps on page 4 do not stack requests.
     */
    private boolean niuGuRequestIdle = true;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with the reset configuration.
        resetConfiguration();  //重置配置
        setContentView(R.layout.activity_main);

        mPluginPlatform = new JPluginPlatformInterface(this);
        LogWrapper.log("RegistrationID.MainActivity>>>>>>>====" + JPushInterface.getRegistrationID(this));
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Several steps here depend on order. initViews must fill the view fields before
        // bindTabClickListeners and initLayoutParams use them, and initLayoutParams must set
        // settingCache before showFragment can store into it.
        initThirdParty();
        checkNetwork();          //检查网络
        registerNetworkReceiver();
        initViews();          //初始化控件
        bindTabClickListeners();
        startLiveService();   //启动视频服务
        initLayoutParams();   //适配控件的宽高
        initFragments();      //初始化碎片

        checkUpdate();
        showPromoDialog();
    }

    private void initViews() {
        tabOne = findViewById(R.id.tab_one);
        tabTwo = findViewById(R.id.tab_two);
        tabThree = findViewById(R.id.tab_three);
        tabFour = findViewById(R.id.tab_four);
        zixuan_space = findViewById(R.id.tab_zixuangu_space);
        zixuan_gu = findViewById(R.id.tab_zixuangu);
        zixuan_circle = findViewById(R.id.tab_zixuangu_circle);
        tabGroup = findViewById(R.id.tab_group);
        //自选股动画设置
        initAnimation();
    }

    /**
     * The animation turns the circle image a full turn about its own centre every 1500 ms at
     * constant speed, repeating without end. onResume starts it and onPause clears it.
     */
    private void initAnimation() {
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);//重复次数
        animation.setFillAfter(true);
        animation.setStartOffset(10);//执行前的等待时间
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPluginPlatform.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPluginPlatform.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 极光推送插件的请求码
        if (requestCode == 10001) {
            mPluginPlatform.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 重置系统配置为默认值
     */
    private void resetConfiguration() {
        Resources resources = getResources();
        Configuration config = new Configuration();
        // setToDefaults resets values such as fontScale to 1. Pushing that into the resources
        // makes later inflation ignore the user's system font size.
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 启动直播服务
     */
    private void startLiveService() {
        // Fetches the floating banner at startup, matching what updateTabStyle does when the home
        // tab is selected again.
        FloatingAdWindow.getInstance(this).fetchBanner();
        LiveNetService.setServiceRunning(true, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push or notification intent asks for navigation through these extras. Missing page
        // extras default to 0, the home page and its first sub-page.
        boolean isNeedJump = intent.getBooleanExtra("is_need_jump", false);
        if(isNeedJump) {
            int mainPage = intent.getIntExtra("mainfrg", 0);
            int subPage = intent.getIntExtra("homefrgtop", 0);
            jumpToPage(mainPage, subPage);
        }
    }

    private void bindTabClickListeners() {
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
        zixuan_space.setOnClickListener(this);
    }

    private void initThirdParty() {
        ThirdPartyInitializer.init(this);
    }

    /*
     * 底部导航栏宽度铺满，高度为屏幕宽度的13.7%
     */
    private void initLayoutParams() {
        screenWidth = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        settingCache = SPUtils.getInstance("setting");
        loginCache = SPUtils.getInstance("login");

        //布局完成后设置高度
        tabGroup.post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // Width -1 is MATCH_PARENT. Height is 13.7% of the screen width, truncated: on a
                // 1080 px wide screen, 0.137 × 1080 = 147.96, giving 147 px. The code runs inside
                // post so it applies after the first layout pass.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int) (0.137f * screenWidth));
                tabGroup.setLayoutParams(params);
                LogWrapper.logErrorTagged("view.post", "首页");
            }
        });
    }

    // 选择tab时改变tab样式
    @SuppressWarnings("deprecation")
    public MainActivity updateTabStyle(int index) {
        ViewUtils.setDrawableTop(tabOne, R.mipmap._119_tab_home_gray);
        ViewUtils.setDrawableTop(tabTwo, R.mipmap._119_tab_zx_gray);
        ViewUtils.setDrawableTop(tabThree, R.mipmap._119_tab_xg_gray);
        ViewUtils.setDrawableTop(tabFour, R.mipmap._119_tab_info_gray);

        tabOne.setTextColor(getResources().getColor(R.color.gary_85));
        tabTwo.setTextColor(getResources().getColor(R.color.gary_85));
        tabThree.setTextColor(getResources().getColor(R.color.gary_85));
        tabFour.setTextColor(getResources().getColor(R.color.gary_85));
        FloatingAdWindow.getInstance(this).hide();

        switch (index) {
            case 0:
                ViewUtils.setDrawableTop(tabOne, R.mipmap._119_tab_home_red);
                tabOne.setTextColor(getResources().getColor(R.color.red_fe));
                FloatingAdWindow.getInstance(this).fetchBanner();
                break;
            case 1:
                ViewUtils.setDrawableTop(tabTwo, R.mipmap._119_tab_zx_red);
                tabTwo.setTextColor(getResources().getColor(R.color.red_fe));
                break;
            case 3:
                ViewUtils.setDrawableTop(tabFour, R.mipmap._119_tab_info_red);
                tabFour.setTextColor(getResources().getColor(R.color.red_fe));
                break;
            default:
                break;
        }
        return MainActivity.this;
    }

    private void checkUpdate() {
        // The update check runs only when the network is available and only on the first such
        // call. If it is skipped, appUpdater stays null.
        if (NetworkUtils.isAvailable()) {
            if (updateChecked) {
                updateChecked = false;
                appUpdater = new UpdateChecker(this);
                appUpdater.checkUpdate();
            }
        }
    }

    public void requestStoragePermission() {
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // If b_2.a returns true for the perms array, the download starts at once. Otherwise b_2.a
        // is called with request code 100, which the a callback below checks for.
        if (b_2.a(this, perms)) {
            if (appUpdater != null) {
                appUpdater.initProgressDialog();
                appUpdater.downloadPackage();
            }
        } else {
            b_2.a(this, "下载应用需要文件写入权限哦~", 100, perms);
        }
    }

    @Override
    public void a(int requestCode, List<String> perms) {
        // Acts only on request code 100, the code passed to b_2.a in requestStoragePermission. It
        // then starts the same progress dialog and download as the direct path.
        if (100 == requestCode) {
            appUpdater.initProgressDialog();
            appUpdater.downloadPackage();
        }
    }

    @Override
    public void b(int requestCode, List<String> perms) {
        ToastUtils.showShort("取消更新");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the raw results to b_2.a together with this activity, which implements b_2.a_2.
        b_2.a(requestCode, permissions, grantResults, this);
    }

    /**
     * All four fragments are created up front, but only index 0 is added, under tag "0".
     * switchFragment adds the others when they are first selected. Index 2 is never added, because
     * showFragment opens a web page for it.
     */
    private void initFragments() {
        //创建4个碎片对象
        mFragments = new ArrayList<>();
        mFragments.add(new MainFragNiuke());                //0
        mFragments.add(new SelfSelectStockFragment());      //1
        mFragments.add(new PlaceholderLiveFragment());      //2
        mFragments.add(new AllInfoFragment());         //3
        //初始化碎片管理器
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.add(R.id.tab_content, mFragments.get(0), "0");
        ft.commit();
    }

    // 去对应的fragment
    public MainActivity selectTab(int currentPage) {
        // Always passes sub-page 0, so a tab tap resets the chosen tab's inner page.
        showFragment(currentPage, 0);
        return MainActivity.this;
    }

    /**
     * Pages 1 and 3 receive their sub-page before the switch, and even when they are already
     * shown. Page 2 only opens the web page and leaves the current tab and indices unchanged. Page
     * 4 records itself and asks for the promo dialog. Any other page switches only if it differs
     * from currentFragmentIndex. For example, after page 4 the index is 4, so tapping the tab that
     * was already on screen still runs switchFragment and updateTabStyle.
     */
    public MainActivity showFragment(int currentPage, int subPage) {
        if (currentPage == 3 /*资讯*/) {
            AllInfoFragment fragment = (AllInfoFragment) getFragment(3);
            fragment.selectPage(subPage);
        }
        if (currentPage == 1 /*自选股*/) {
            SelfSelectStockFragment fragment = (SelfSelectStockFragment) getFragment(1);
            fragment.selectPage(subPage);
        }
        if (currentPage == 2 /*选股*/) {
            WebViewActivity.start(this, "选股", "http://promote.example/promote/010201", false);
        } else if(currentPage == 4) {
            currentFragmentIndex = currentPage;
            MainActivity.currentPage = currentPage;
            requestNiuGuDialog();
        } else if (currentPage != currentFragmentIndex) {
            // Saves the chosen bottom tab under main_bottom_frag in the setting cache.
            // settingCache must already be set by initLayoutParams.
            settingCache.put("main_bottom_frag", currentPage);
            LogWrapper.log("fragment_test_main_currentpage = " + currentPage);
            updateTabStyle(currentPage);
            switchFragment(currentPage);
            // 把当前显示的fragment记录下来
            currentFragmentIndex = currentPage;
            MainActivity.currentPage = currentPage;
        }
        return MainActivity.this;
    }

    /**
     * Builds a new transaction that hides every added, visible fragment except the target and
     * turns off its lazy flag. It then adds the target if needed, using its index as the tag. A
     * freshly added fragment is not hidden, so the show branch, which turns the lazy flag back on,
     * runs only for a fragment hidden earlier. Switching from 0 to 3 the first time hides 0 and
     * adds 3.
     */
    private void switchFragment(int position) {
        // 隐藏其他碎片
        ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).isAdded() && !mFragments.get(i).isHidden()) {
                // 碎片被添加过。显示状态
                if (i != position) {
                    ft.hide(mFragments.get(i));
                    mFragments.get(i).setLazyEnabled(false);
                }
            }
        }
        // 显示选中碎片
        if (!mFragments.get(position).isAdded()) {
            // 当前碎片没有被添加过，则添加
            ft.add(R.id.tab_content, mFragments.get(position), "" + position);
        }
        if (mFragments.get(position).isHidden()) {
            ft.show(mFragments.get(position));
            mFragments.get(position).setLazyEnabled(true);
        }
        ft.commit();
    }

    //根据选择的碎片，获取对应的碎片对象
    public Fragment getFragment(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0–3, so page 4 must not reach
        // here.
        return mFragments.get(position);
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the content area can take the bar's space when it is
     * hidden.
     */
    public void setBottomBarVisible(boolean showOrHide) {
        if(showOrHide) {
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
        com.orhanobut.logger.e.b("showOrHideBottom = " + showOrHide, new Object[0]);
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tab_one:
                // Each tab sets the static currentPage first and then calls selectTab with it.
                // showFragment compares against currentFragmentIndex, so this early write does not
                // block the switch.
                currentPage = 0;
                PageStats.trackPage(this, "Home");
                selectTab(currentPage);
                break;
            case R.id.tab_two:
                currentPage = 1;
                PageStats.trackPage(this, "LiveVideo");
                selectTab(currentPage);
                break;
            case R.id.tab_three:
                currentPage = 2;
                PageStats.trackPage(this, "GetStock");
                selectTab(currentPage);
                break;
            case R.id.tab_four:
                currentPage = 3;
                PageStats.trackPage(this, "Information");
                selectTab(currentPage);
                break;
            // The circle-and-icon area maps to page 4, which shows the promo dialog instead of a
            // fragment.
            case R.id.tab_zixuangu_space:
                currentPage = 4;
                PageStats.trackPage(this, "OptionaIStock");
                selectTab(currentPage);
                break;
            default:
                break;
        }
    }

    // 处理网络状态
    private void checkNetwork() {
        // Shows the dialog only when there is no connection. The neutral button just closes it,
        // and the negative button opens a system settings screen.
        if (!NetworkUtils.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("网络状态提醒");
            builder.setMessage("当前网络不可用，是否打开网络设置???");
            // 取消
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // API levels above 10 open the general settings screen; older ones open the
                    // wireless settings screen.
                    if (android.os.Build.VERSION.SDK_INT > 10) {
                        // 判断手机系统的版本！如果API大于10就是3.0+
                        startActivity(new Intent(
                                android.provider.Settings.ACTION_SETTINGS));
                    } else {
                        startActivity(new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            });
            // On API 19 and below, the dialog window is given the system-alert type before show,
            // as the two promo dialogs also do.
            AlertDialog dialog = builder.create();
            // 版本不大于19(4.4)时弹出系统的对话框
            if (Build.VERSION.SDK_INT <= 19) {
                // 第一步：获得Window对象
                Window window = dialog.getWindow();
                // 第二步：设置我们想要的效果(类型是系统对话框)
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        }
    }

    // ---注册
    private void registerNetworkReceiver() {
        // Listens for CONNECTIVITY_CHANGE broadcasts for the life of the activity. The receiver is
        // unregistered in onDestroy, so it must be registered exactly once here.
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new MyReceiver();
        MainActivity.this.registerReceiver(networkReceiver, filter);
    }

    /**
     * An IntPair's first value is the main page and its second the sub-page. Both go through
     * jumpToPage, so the screen is turned to portrait before navigating.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(IntPair intPair) {
        jumpToPage(intPair.getFirst(), intPair.getSecond());
        com.orhanobut.logger.e.b("currentPage = " + currentPage, new Object[0]);
    }

    public void jumpToPage(final int currentPage, final int currentSubPage) {
        forcePortrait();
        showFragment(currentPage, currentSubPage);
    }

    // 横屏时切回竖屏
    private void forcePortrait() {
        int i = getResources().getConfiguration().orientation;
        // An orientation of 2 is landscape. Requesting 1 locks the activity to portrait, so a jump
        // made from a landscape video view does not stay sideways.
        if (i == 2) {
            setRequestedOrientation(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate: the network receiver, the EventBus subscriber
        // and the running flag of the live service.
        super.onDestroy();
        // 结束网络监听
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
        LiveNetService.setServiceRunning(false, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed;
        // Only the key-down of the back key is taken over. The press is always reported as
        // consumed, so the default back behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    /**
     * From landscape, back first returns to portrait and does nothing else. Otherwise, a press
     * more than 2000 ms after the last toast shows the toast again and records the time, while a
     * press within 2000 ms finishes and exits the process. For example, a toast at t then a press
     * at t+1500 exits, but a press at t+2500 shows the toast again.
     */
    private int handleBackPress() {
        int i = getResources().getConfiguration().orientation;
        if (2 == i) {
            setRequestedOrientation(1);
            return 0;
        }
        if (System.currentTimeMillis() - exitTime > 2000L)// System.currentTimeMillis()无论何时调用，肯定大于2000
        {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
        return 2;
    }

    /**
     * Static flag set in onResume and cleared in onPause, so other code can tell whether this
     * screen is in the foreground.
     */
    public static boolean isResumed = false;

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
        com.d.a.b_2.b(this);
        // Keeps the bottom bar hidden on return while page 4 is the current page, and shows it
        // otherwise.
        if(currentPage != 4) {
            setBottomBarVisible(true);
        }
        // The flag is cleared before showIfPermitted is called, so a flag set before leaving this
        // screen triggers only one attempt on return.
        if (FloatVideoController.getInstance(this).permissionRequested) {
            FloatVideoController.getInstance(this).permissionRequested = false;
            FloatVideoController.getInstance(this).showIfPermitted(this);
        }
        // Restarts the circle rotation on every resume, since onPause clears it.
        if (animation != null) {//防止animation为空
            zixuan_circle.setAnimation(animation);
            zixuan_circle.startAnimation(animation);
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
        com.d.a.b_2.a(this);
        //旋转画圈动画clear
        zixuan_circle.clearAnimation();
    }

    /**
     * 开屏显示弹窗
     */
    private void showPromoDialog() {
        // The first call stores now plus 259,200,000 ms (3 days) and goes on to request. Later
        // calls request again only until that time passes, so the dialog appears on every launch
        // during the first three days and then stops.
        SPUtils settings = SPUtils.getInstance("setting");
        long isFirstInTime = settings.getLong("is_first_in_main_time", 0L);
        if (0 == isFirstInTime) {
            settings.put("is_first_in_main_time", TimeUtils.getNowMills() + 3 * 24 * 60 * 60 * 1000);  //设置当前时间加3天
        } else if (TimeUtils.getNowMills() > isFirstInTime) {     // 超过设定时间后不再弹窗
            return;
        }
        // The overload that receives parsed data shows the dialog only when the data is non-null.
        // The overload that receives an exception still shows it, with an empty url in place of
        // the server image.
        com.lzy.okgo.a_2.a(ApiUrls.promotesFirstSale).a(new JsonCallback<DialogImageBean.DataBean>(DialogImageBean.DataBean.class) {
            @Override
            public void a(DialogImageBean.DataBean dataBean, Call call, Response response) {
                if (null != dataBean) {
                    showFirstInAppDialog(dataBean.getUrl());
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                showFirstInAppDialog("");
            }
        });
    }

    /**
     * The placeholder and error drawables stand in while the image loads or if it fails. The close
     * button dismisses the dialog, and the window is sized to the full display width and height.
     */
    private void showFirstInAppDialog(String imageUrl) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        @SuppressLint("InflateParams") final View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_first_in_app, null);
        final ImageView first_in_app_dialog_iv = dialogContentView.findViewById(R.id.first_in_app_dialog_iv);
        final TextView first_in_app_dialog_top_tv = dialogContentView.findViewById(R.id.first_in_app_dialog_top_tv);
        final TextView first_in_app_dialog_bottom_tv = dialogContentView.findViewById(R.id.first_in_app_dialog_bottom_tv);
        ImageView first_in_app_dialog_close = dialogContentView.findViewById(R.id.first_in_app_dialog_close);
        imageUrl = ViewUtils.fixUrlScheme(imageUrl);
        Glide.with(this).load(imageUrl)
                .placeholder(R.mipmap._first_in_app_tan_chuang)
                .error(R.mipmap._first_in_app_tan_chuang)
                .into(first_in_app_dialog_iv);
        // Only once the account is delivered are both text views filled and the image made
        // clickable. Before that, tapping the image does nothing.
        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            @Override
            public void onWechatAccountLoaded(final Qrdata qrData) {
                first_in_app_dialog_top_tv.setText(qrData.getWechatAccount());
                first_in_app_dialog_bottom_tv.setText(qrData.getWechatAccount());
                first_in_app_dialog_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageStats.trackPage(MainActivity.this, "FirstSaleGo");
                        WechatDialog.instance.showWechatDialog(MainActivity.this, qrData.getWechatAccount());
                    }
                });
            }
        });

        // The content view is set on the window rather than on the dialog. This is why the type
        // change, content and full-screen size are all applied before show.
        first_in_app_dialog_close.setOnClickListener(v -> dialog.dismiss());
        // 弹出弹窗
        if (dialog.getWindow() != null) {
            // 第一步：获得Window对象
            Window window = dialog.getWindow();
            // 版本不大于19(4.4)时弹出系统的对话框
            if (Build.VERSION.SDK_INT <= 19) {
                // 第二步：设置我们想要的效果(类型是系统对话框)
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // 第三步：设置要现实的视图内容
            window.setContentView(dialogContentView);
            // 第四步：得到窗口的布局参数
            WindowManager.LayoutParams params = window.getAttributes();
            // 第五步：得到窗口的参数
            params.width = getResources().getDisplayMetrics().widthPixels; //根据实际宽度决定显示内容大小
            params.height = getResources().getDisplayMetrics().heightPixels; //根据实际高度决定显示内容大小
            // 第六步： 用上窗口设置的参数
            window.setAttributes(params);
        }
        dialog.show();
    }

    private void requestNiuGuDialog() {
        // Starts a request only when the previous one has cleared the flag. Otherwise it logs and
        // drops this call.
        if (niuGuRequestIdle) {
            niuGuRequestIdle = false;
            com.lzy.okgo.a_2.a(ApiUrls.promotesStockSale).a(new JsonCallback<DialogImageBean.DataBean>(
                    DialogImageBean.DataBean.class) {
                @Override
                public void a(DialogImageBean.DataBean dataBean, Call call, Response response) {
                    if (null != dataBean) {
                        showLingNiuGuDialog(dataBean.getUrl());
                    }
                }

                @Override
                public void a(Call call, Response response, Exception e) {
                    super.a(call, response, e);
                    showLingNiuGuDialog("");
                }

                // This overload, taking a bean and an exception, is the only place that resets
                // niuGuRequestIdle, so it is what lets a later tap start a new request.
                @Override
                public void a(DialogImageBean.DataBean bean, Exception e) {
                    super.a(bean, e);
                    niuGuRequestIdle = true;
                }
            });
        } else {
            LogWrapper.logError("showNiuGu, 上次请求未结束，结束本次请求");
        }
    }

    /**
     * Built the same way as showFirstInAppDialog, but with its own layout, drawable and a single
     * text view. Taps on it are tracked as GetStockGo.
     */
    private void showLingNiuGuDialog(String url) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        @SuppressLint("InflateParams") final View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_ling_niu_gu, null);
        final ImageView ling_niu_gu_close = dialogContentView.findViewById(R.id.ling_niu_gu_close);
        final ImageView ling_niu_gu_dialog_iv = dialogContentView.findViewById(R.id.ling_niu_gu_dialog_iv);
        final TextView ling_niu_gu_top_tv = dialogContentView.findViewById(R.id.ling_niu_gu_top_tv);

        String imageUrl = ViewUtils.fixUrlScheme(url);
        Glide.with(this).load(imageUrl)
                .placeholder(R.mipmap._ling_niu_gu)
                .error(R.mipmap._ling_niu_gu)
                .into(ling_niu_gu_dialog_iv);

        // Only when the account arrives are the text and the image click that opens the WeChat
        // dialog attached.
        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            @Override
            public void onWechatAccountLoaded(final Qrdata qrData) {
                ling_niu_gu_top_tv.setText(qrData.getWechatAccount());
                ling_niu_gu_dialog_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageStats.trackPage(MainActivity.this, "GetStockGo");
                        WechatDialog.instance.showWechatDialog(MainActivity.this, qrData.getWechatAccount());
                    }
                });
            }
        });

        // Dismissing the dialog does not touch niuGuRequestIdle; only the request callbacks change
        // that flag.
        ling_niu_gu_close.setOnClickListener(v -> dialog.dismiss());
        // 弹出弹窗
        if (dialog.getWindow() != null) {
            // 第一步：获得Window对象
            Window window = dialog.getWindow();
            // 版本不大于19(4.4)时弹出系统的对话框
            if (Build.VERSION.SDK_INT <= 19) {
                // 第二步：设置我们想要的效果(类型是系统对话框)
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // 第三步：设置要现实的视图内容
            window.setContentView(dialogContentView);
            // 第四步：得到窗口的布局参数
            WindowManager.LayoutParams params = window.getAttributes();
            // 第五步：得到窗口的参数
            params.width = getResources().getDisplayMetrics().widthPixels; //根据实际宽度决定显示内容大小
            // Fills the whole display, so the layout's own background and close button cover the
            // entire screen.
            params.height = getResources().getDisplayMetrics().heightPixels; //根据实际高度决定显示内容大小
            // 第六步： 用上窗口设置的参数
            window.setAttributes(params);
        }
        dialog.show();
    }
}
