/*
 * Keeps itself in a static field as the app-wide Context and initializes shared services in
 * onCreate. These include utilities, lifecycle tracking through ActivityLifecycleHandler, the
 * WeChat API, device-info logging, OkGo and the X5 web core. The instance is stored before
 * anything else runs, so code started from onCreate can already call getInstance.
 */
package cn.talrolor.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.quavivio.util.DeviceInfoUtils;
import cn.quavivio.util.LogWrapper;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs; static initializers that read it earlier, such as
     * StoragePaths.imageHeadDir, would fail.
     */
    private static Context instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Utils.init(this);

        //注册生命周期监测
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        //WX
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");


        //针对logger
        com.orhanobut.logger.e.a().a(com.orhanobut.logger.d.NONE);

        LogWrapper.logErrorTagged("app", DeviceInfoUtils.getDeviceInfo(this));

        //初始化网络请求
        initOkGo();

        //X5内核。
        initX5();

        com.d.a.b_2.a(false);
        //选择页面统计方式 normal(普通映射)
        com.d.a.b_2.a(this, com.d.a.b_2.a_2.E_UM_NORMAL);

    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {//x5是否初始化成功
                LogWrapper.logErrorTagged("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initOkGo() {
        OkGo.init(this);
        try {
            // Each of the three single-letter calls receives 60 * 1000l, the long 60000. Caching
            // is disabled and requests retry up to 3 times.
            OkGo.getInstance().c(60 * 1000l).a(60 * 1000l).b(60 * 1000l).setCacheMode(CacheMode.NO_CACHE).setRetryCount(3)
                    .a(new com.lzy.okgo.e.a.b_2());
        } catch (Exception e) {
            // The exception is handed on here instead of being thrown, so onCreate continues to
            // initX5 even if this configuration stops partway.
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }
}
