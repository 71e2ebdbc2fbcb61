/*
 * Runs once on a worker thread at launch, in a fixed order: Baidu statistics with the Walle
 * channel, push start and alias, a visitor token fetch when not logged in, then GrayService and,
 * from API 21, KeepAliveJobService plus a periodic job. loggedIn and both preference handles are
 * set first because later steps read them. onDestroy logs the status flags and build and device
 * details.
 */
package cn.quavivio.service;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.ServerUrls;
import cn.quavivio.bean.me.user.VisitorBean;
import cn.quavivio.receiver.PushManager;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.DeviceInfoUtils;
import cn.quavivio.util.LogWrapper;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lzy.okgo.OkGo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;

import okhttp3.Response;

public class SplashIntentService extends IntentService {
    /**
     * Set only after the new visitor token and name are saved.
     */
    private boolean visitorTokenFetched;
    private SPUtils settingSp;
    private boolean h5ConfigFetched;
    private boolean configLoaded;
    private boolean pushEnabled;
    private SPUtils loginSp;
    private boolean loggedIn;

    public SplashIntentService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor; "splash" names the worker
     * thread.
     */
    public SplashIntentService() {
        super("splash");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        loginSp = SPUtils.getInstance("login");
        settingSp = SPUtils.getInstance("setting");
        loggedIn = loginSp.getBoolean("isLogin");

        initAnalytics();
        initServices();
        fetchVisitorTokenIfNeeded();
        startBackgroundServices();
    }

    private void initAnalytics() {
        // 初始化百度统计
        StatService.start(this);
        // 设置渠道
        String appChannel = WalleChannelReader.getChannel(this);
        // A null or empty channel becomes "", so the equals check below and setAppChannel get a
        // non-null value.
        if (TextUtils.isEmpty(appChannel))
            appChannel = "";
        StatService.setDebugOn(false);
        StatService.setAppChannel(this, appChannel, true);

        Log.e("splash_service", appChannel + (appChannel.equals("") ? "(未使用walle打包，默认qh360)" : ""));

        // Logs the QR code URL with the Android ID and MAC address appended.
        Log.e("splash_service, wxUrl: ", ServerUrls.getWxQrCodeUrl() + DeviceUtils.getAndroidID() + DeviceUtils.getMacAddress());
    }

    private void initServices() {
        // 初始化推送
        LogWrapper.logErrorTagged("splash_service", "");
        PushManager.getInstance().start(getApplicationContext());
        // Push was just started; this resumes it if JPush reports it stopped.
        resumePushIfStopped();

        // 默认开发模式 2
        settingSp.getInt("develop_mode", 2);
        // 绑定别名
        PushManager.getInstance().setAlias("AA");
    }

    /**
     * Guests only; logged-in users keep their VIP token.
     */
    private void fetchVisitorTokenIfNeeded() {
        if (!loggedIn)
            fetchVisitorToken();
    }

    /* 获取游客token */
    private void fetchVisitorToken() {
        String visitorToken = loginSp.getString("accessTokenVisitor");
        try {
            // A synchronous call, which the IntentService worker thread allows.
            Response response = OkGo.b(ApiUrls.authenticationToken).
                    a("accessToken", visitorToken, new boolean[0]).j();
            // A non-success response leaves the stored token and name unchanged.
            if (response.isSuccessful()) {
                VisitorBean visitorBean = JsonUtils.fromJson(response.body().string(), VisitorBean.class);
                loginSp.put("accessTokenVisitor", visitorBean.getData().getAccessToken()); // 保存游客Token
                loginSp.put("screenName", visitorBean.getData().getScreenName()); // 保存游客昵称
                visitorTokenFetched = true;
            }
            // Closed on both paths so the connection is released.
            response.body().close();
        } catch (IOException e) {
            // A network failure is only printed; the launch steps continue.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void resumePushIfStopped() {
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
            LogWrapper.logErrorTagged("splash_service", "resumePush");
        }
    }

    private void startBackgroundServices() {
        LogWrapper.logErrorTagged("splash_service", "启动灰色服务");
        startService(new Intent(this, GrayService.class)); // 启动灰色服务
        // API 21（安卓5.0）及以上才可使用JobScheduler
        if (Build.VERSION.SDK_INT >= 21) {
            LogWrapper.logErrorTagged("splash_service", "启动JobService");
            startKeepAliveService();
            scheduleKeepAliveJob();
        }
    }

    /* @api >= 21 表示 安卓 5.0. 才可以使用 */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startKeepAliveService() {
        startService(new Intent(this, KeepAliveJobService.class));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleKeepAliveJob() {
        // 构造任务（用组件名）
        ComponentName serviceName = new ComponentName(this, KeepAliveJobService.class);
        // jobInfo构造者
        JobInfo.Builder builder;
        // 获取JobScheduler实例
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Runs once with id 0; scheduling the same id again replaces the earlier job instead of
        // adding one.
        for (int id = 0; id < 1; id++) {
            // 构造附加项
            PersistableBundle bundle = new PersistableBundle();
            builder = new JobInfo.Builder(id, serviceName)
                    .setExtras(bundle)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .setPeriodic(10 * 60 * 1000L) // 每10分钟执行一次
                    .setPersisted(true);
            JobInfo info = builder.build();
            LogWrapper.logTagged("splash_service", "keepalive_SplashIntentService_添加jobScheduler");
            scheduler.schedule(info);
        }
    }

    @Override
    public void onDestroy() {
        // Runs after onHandleIntent returns, since an IntentService stops itself once its queue is
        // empty.
        LogWrapper.logErrorTagged("splash_service", "请求网络是否成功返回--->>>获取灵活配置的H5地址：" +
                h5ConfigFetched + "" + configLoaded + "" + pushEnabled + ", 获取token:" + visitorTokenFetched);
        LogWrapper.logErrorTagged("splash_service", "" + DeviceInfoUtils.getMetaData(this, "BaiduMobAd_CHANNEL") +
                ", walle当前app下载渠道：" + WalleChannelReader.getChannel(this) + "" + getPackageName() + "" + getString(R.string.build_time) +
                ", 当前系统语言：" + DeviceInfoUtils.getSystemLanguage() +
                ", 当前手机系统版本：" + DeviceInfoUtils.getOsRelease() +
                ", 当前手机系统版本：" + DeviceInfoUtils.getSdkVersion() +
                ", 当前手机系统版本：" + DeviceInfoUtils.getDeviceIdentifier(this) +
                ", 当前手机型号:" + DeviceInfoUtils.getModel() +
                ", 当前手机厂商：" + DeviceInfoUtils.getManufacturer());

        super.onDestroy();
    }
}
