/*
 * Runs in the background to poll the live-program schedule every two minutes and broadcast the
 * results over EventBus. Commands arrive as ScheduleCommandEvent: 0 queries now, 1 starts polling
 * and 2 stops it, and the service posts 1 itself on start and 2 on destroy. Each poll chains up to
 * three requests with RxJava: channel id plus server time, that channel's schedules, then the
 * user's VIP status if the on-air program has an auth list. After each step it posts a
 * LiveScheduleEvent whose type tells subscribers what changed. The static subscription and
 * requestFailed flag are shared with the static helpers.
 */
package cn.quavivio.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.bean.live.HomeLiveListBean.DataBean;
import cn.quavivio.bean.live.HomeLiveListBean.DataBean.LiveSchedulesBean;
import cn.quavivio.bean.live.LiveChannelIdBean;
import cn.quavivio.bean.live.QueryVipStatusBean;
import cn.quavivio.model.live.event.LiveScheduleEvent;
import cn.quavivio.model.live.event.ScheduleCommandEvent;
import cn.quavivio.util.CsvUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.LogWrapper;
import cn.talrolor.base.JsonCallback;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveNetService extends BaseService {
    private static String logTag = "LiveNetService";
    /**
     * Created lazily once and reused, so start and stop always target the same Intent.
     */
    private static Intent serviceIntent;

    /**
     * Stays -1 until the first channel response supplies an id.
     */
    private int channelId = -1;
    private String groupId;
    /**
     * Parsed from groupId with CsvUtils.parseIntList; computeAuthState matches these against the
     * program's auth ids.
     */
    private ArrayList<Integer> groupIds;
    private ArrayList<Integer> scheduleAuthIds;
    private HomeLiveListBean.DataBean.LiveSchedulesBean currentSchedule;
    private HomeLiveListBean.DataBean liveData;
    private SPUtils spUtils;
    private String accessToken;
    private boolean loggedIn;
    private boolean vip;
    /**
     * -1 means nothing on air or the request failed, 0 an open program, 1 a guest, 2 not entitled,
     * 6 entitled.
     */
    private Integer authState = -1;
    private boolean requesting = true; // 为true时才可发起新一轮节目请求
    /**
     * Server time from the channel response; cacheSchedules measures each program's day and status
     * against it.
     */
    private int nowTime;
    /**
     * Static so stopSchedulesIfNoSubscriber can cancel it; null means no polling is running.
     */
    private static Subscription scheduleSubscription;
    private int onAirIndex = -1; // 无直播为-1；后台直播索引从0开始
    private static boolean requestFailed; // 上一次 observeRequest 请求失败（网络、超时、错误码），而不是登录失效

    @Override
    IBinder onBindIntent(Intent intent) {
        return null;
    }

    /**
     * Double-checked locking builds the Intent once, from the first context passed in.
     */
    public static void setServiceRunning(boolean running, Context context) {
        if (serviceIntent == null) {
            synchronized (LiveNetService.class) {
                if (serviceIntent == null)
                    serviceIntent = new Intent(context, LiveNetService.class);
            }
        }

        if (running) {
            context.startService(serviceIntent);
            LogWrapper.logTagged(logTag, "start LiveNetService");
        } else {
            context.stopService(serviceIntent);
            LogWrapper.logTagged(logTag, "stop LiveNetService");
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogWrapper.logTagged(logTag, "onCreate");
        // The "login" preferences hold isLogin and both access tokens, which loadLoginState reads
        // and saveLoginState writes.
        spUtils = SPUtils.getInstance("login");
        // EventBus refuses a second registration of the same subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LogWrapper.logTagged(logTag, "onCreate，注册EventBus");
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogWrapper.logTagged(logTag, "onStartCommand");
        // The service is already registered, so this command comes back to onEventMainThread;
        // repeat starts are harmless because startSchedulesInterval keeps an existing
        // subscription.
        postScheduleEvent(1);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            LogWrapper.logTagged(logTag, "onDestroy，注销EventBus");
        }
        postScheduleEvent(2);
        LogWrapper.logTagged(logTag, "");
        super.onDestroy();
    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the event.
     */
    @Subscribe
    public void onEventMainThread(final ScheduleCommandEvent event) {
        switch (event.command) {
            case 0:
                LogWrapper.logTagged(logTag, "收到立即查询的通知");
                requestSchedules();
                // A two-minute first delay keeps the next poll from repeating the query just made;
                // ignored if polling already exists.
                startSchedulesInterval(2);
                break;
            case 1:
                LogWrapper.logTagged(logTag, "收到开始轮询的通知");
                startPolling();
                break;
            case 2:
                LogWrapper.logTagged(logTag, "收到停止轮询的通知");
                stopSchedulesInterval();
                break;
        }
    }

    /**
     * Checked on every tick; returns true after cancelling, so the caller skips that tick's
     * request.
     */
    public static boolean stopSchedulesIfNoSubscriber() {
        if (!EventBus.getDefault().hasSubscriberForEvent(LiveScheduleEvent.class)) {
            LogWrapper.logTagged(logTag, "检查到已没有订阅者，停止节目轮询");
            stopSchedulesInterval();
            return true;
        }
        return false;
    }

    public static void postScheduleEvent(int command) {
        EventBus.getDefault().post(new ScheduleCommandEvent(command));
    }

    /* 发送节目单 */
    public void dispatchSchedules(int operation) {
        LiveScheduleEvent event = new LiveScheduleEvent();
        event.type = operation;
        event.position = onAirIndex;
        switch (operation) {
            case 0:
                event.data = liveData;
                EventBus.getDefault().post(event);
                break;
            case 1:
                event.auth = authState;
                event.schedule = currentSchedule;
                EventBus.getDefault().post(event);
                break;
            case 3:
                event.schedule = currentSchedule;
                EventBus.getDefault().post(event);
                break;
            case 4:
                event.auth = authState;
                event.data = liveData;
                EventBus.getDefault().post(event);
                break;
            case 5:
                event.auth = authState;
                event.data = liveData;
                EventBus.getDefault().post(event);
                break;
            case 6:
                event.auth = authState;
                event.schedule = currentSchedule;
                EventBus.getDefault().post(event);
                break;
        }
    }

    private static void stopSchedulesInterval() {
        LogWrapper.logTagged(logTag, "live,stopSchedulesInterval");
        // Clearing the field lets startSchedulesInterval create a fresh subscription later.
        if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) {
            scheduleSubscription.unsubscribe();
            scheduleSubscription = null;
        }
    }

    private void startPolling() {
        // Zero delay makes the first tick fire at once.
        startSchedulesInterval(0);
    }

    private void startSchedulesInterval(int delay) {
        if (scheduleSubscription != null)
            LogWrapper.logTagged(logTag, "节目轮询已存在，不再创建");
        else {
            LogWrapper.logTagged(logTag, "startSchedulesInterval，开启轮询节目，延时：" + delay + "");
            // Ticks come on the computation scheduler, counting from 0; with delay 2 they fire at
            // 2, 4, 6 minutes and so on.
            scheduleSubscription = Observable.interval(delay, 2L, TimeUnit.MINUTES, Schedulers.computation()).subscribe(count -> {
                if (stopSchedulesIfNoSubscriber()) {
                    LogWrapper.logTagged(logTag, "" + count + " 次请求数据；没有订阅者了，取消节目单轮询");
                    return;
                }
                LogWrapper.logTagged(logTag, "" + count + "");
                requestSchedules();
            });
        }
    }

    private void requestSchedules() {
        // A chain is still in flight, so this round is dropped rather than queued.
        if (!requesting)
            LogWrapper.logTagged(logTag, "");
        else {
            requesting = false;
            // 1. 先获取频道id的引用
            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.liveChannelId);
            LogWrapper.logTagged(logTag, "");
            // 2.然后由频道id获取直播节目单
            observeRequest(request, LiveChannelIdBean.DataBean.class)
                    .flatMap(new Func1<LiveChannelIdBean.DataBean, Observable<HomeLiveListBean.DataBean>>() {
                        @Override
                        public Observable<HomeLiveListBean.DataBean> call(LiveChannelIdBean.DataBean data) {
                            LogWrapper.logTagged(logTag, "");
                            // Covers a failed request, a missing or empty channel list and a null
                            // first entry; type 5 then carries whatever liveData and authState
                            // were left from before.
                            if (data == null || data.getChannels() == null || data.getChannels().isEmpty()
                                    || data.getChannels().get(0) == null) {
                                LogWrapper.logTagged(logTag, "获取频道id之后，频道为null");
                                requesting = true;
                                dispatchSchedules(5);
                                return null;
                            }

                            // Only the first channel is used.
                            channelId = data.getChannels().get(0).getChannelId();
                            nowTime = data.getNowTime();

                            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.liveSchedules + channelId + "").a("future", "true", new boolean[0]);
                            Observable<HomeLiveListBean.DataBean> liveListBeanObservable = observeRequest(request, HomeLiveListBean.DataBean.class);
                            LogWrapper.logTagged(logTag, "");

                            return liveListBeanObservable;
                        }
                    })
                    .map(new Func1<DataBean, LiveSchedulesBean>() {
                        @Override
                        public LiveSchedulesBean call(DataBean dataBean) {
                            LogWrapper.logTagged(logTag, "");

                            // Stays null unless a program is on air, which makes the next step end
                            // the chain.
                            LiveSchedulesBean currentProgram = null;
                            // Null dataBean means the schedule request failed; either way liveData
                            // is cleared so subscribers see no list.
                            if (dataBean == null || dataBean.getLiveSchedules().size() <= 0) {
                                LogWrapper.logTagged(logTag, "没有节目列表，节目列表置null，发送没有直播节目列表");
                                liveData = null;
                                dispatchSchedules(5);
                            } else {
                                // Sets onAirIndex, read just below.
                                cacheSchedules(dataBean);
                                LogWrapper.logTagged(logTag, "获取节目之后，发送全部节目");
                                dispatchSchedules(0);

                                if (onAirIndex != -1) {
                                    LogWrapper.logTagged(logTag, "获取节目之后,当前有直播，返回直播节目,发送当前节目");

                                    // The index points into liveData, the capped copy, so it is
                                    // within range.
                                    currentSchedule = liveData.getLiveSchedules().get(onAirIndex);
                                    currentProgram = currentSchedule;
                                    dispatchSchedules(3);
                                } else {
                                    LogWrapper.logTagged(logTag, "当前没有直播，当前直播节目置null，发送当前没有直播节目");
                                    currentSchedule = null;
                                    dispatchSchedules(6);
                                }
                            }

                            return currentProgram;
                        }
                    })
                    .flatMap(new Func1<HomeLiveListBean.DataBean.LiveSchedulesBean, Observable<QueryVipStatusBean.DataBean>>() {
                        @Override
                        public Observable<QueryVipStatusBean.DataBean> call(HomeLiveListBean.DataBean.LiveSchedulesBean currentProgram) {
                            LogWrapper.logTagged(logTag, "======第三步：判断是否要请求用户权限======");
                            // Nothing on air: no auth request is made and authState keeps its
                            // previous value.
                            if (currentProgram == null) {
                                LogWrapper.logTagged(logTag, "");
                                requesting = true;
                                return null;
                            }

                            // An empty auth list means anyone may watch, so the VIP request is
                            // skipped and auth 0 is posted.
                            if (TextUtils.isEmpty(currentProgram.getAuthList())) {
                                LogWrapper.logTagged(logTag, "");
                                authState = 0;
                                dispatchSchedules(1);
                                dispatchSchedules(4);
                                requesting = true;
                                return null;
                            }
                            // Picks the VIP token when logged in, otherwise the visitor token.
                            loadLoginState();
                            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.liveVip).a("accessToken", accessToken);
                            Observable<QueryVipStatusBean.DataBean> vipStatusBeanObservable = observeRequest(request, QueryVipStatusBean.DataBean.class);
                            LogWrapper.logTagged(logTag, "");
                            return vipStatusBeanObservable;
                        }
                    })
                    .map(new Func1<QueryVipStatusBean.DataBean, Integer>() {
                        @Override
                        public Integer call(QueryVipStatusBean.DataBean data) {
                            LogWrapper.logTagged(logTag, "======第四步：得到用户权限，分析用户权限======");
                            // Stays -1 when the VIP request gave no data.
                            Integer s = -1;
                            if (data != null) {
                                groupId = data.getGroupId();
                                vip = data.isVip();
                                // Must be parsed before computeAuthState, which iterates groupIds.
                                groupIds = CsvUtils.parseIntList(groupId);
                                LogWrapper.logTagged(logTag, "检查用户观看权限");
                                s = computeAuthState();
                            } else {
                                // requestFailed false with null data means the server answered
                                // without data, which is treated as an expired login and clears
                                // isLogin.
                                if (!requestFailed) // 登录失效才退出登录，网络失败保留登录
                                    saveLoginState(false);
                                LogWrapper.logTagged(logTag, "用户权限请求失败");
                                groupId = "";
                                vip = false;
                            }
                            return s;
                        }
                    })
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            LogWrapper.logTagged(logTag, "======第五步：subscrible======");
                            // Reached only after a VIP request, so the value is -1, 1, 2 or 6.
                            authState = integer;
                            LogWrapper.logTagged(logTag, "已检查权限，发送当前节目+授权,auth = " + integer);
                            LogWrapper.logTagged(logTag, "已检查权限，发送全部节目+授权,auth = " + integer);

                            dispatchSchedules(1);
                            dispatchSchedules(4);
                            // Reopens the gate for the next poll.
                            requesting = true;
                        }
                    });
        }
    }

    /* 缓存最多30个节目并计算各节目状态，返回当前直播节目的索引 */
    private int cacheSchedules(HomeLiveListBean.DataBean data) {
        // Reset first so an index from the previous list cannot survive when nothing is on air
        // now.
        onAirIndex = -1;
        // A new DataBean replaces the list, so subscribers holding the old one are not changed
        // under them.
        liveData = new HomeLiveListBean.DataBean();
        liveData.setLiveSchedules(new ArrayList<LiveSchedulesBean>());
        liveData.nowTime = nowTime;

        // A reply of 45 programs keeps the first 30.
        for (int i = 0; i < data.getLiveSchedules().size() && i < 30; i++) { // 最多取30个节目
            liveData.getLiveSchedules().add(data.getLiveSchedules().get(i));

            LiveSchedulesBean itemData = liveData.getLiveSchedules().get(i);
            itemData.day = DateUtils.daysBetween(nowTime, itemData.getStartTime()); // 设置天数

            // Start before nowTime + 2 gives 1, otherwise 3; with nowTime 1000, a start of 1001
            // gives 1 and 1002 gives 3.
            if (itemData.getStartTime() < nowTime + 2)
                itemData.status = 1;
            else
                itemData.status = 3;

            // On air overrides to 2; if several report on air, the last index wins.
            if (itemData.isOnAir()) { // 当前直播
                itemData.status = 2;
                onAirIndex = i;
            }
        }
        return onAirIndex;
    }

    /**
     * Checks run in order: nothing on air, guest, no VIP or group, then a group match; e.g. logged
     * in, VIP, groupId "3,5" and auth list "5,8" match on 5 and give 6, while an auth list of "7"
     * gives 2.
     */
    private int computeAuthState() {
        int auth;
        if (currentSchedule == null) // 当前没有直播
            auth = -1;
        else if (!loggedIn) // 没有登录，游客
            auth = 1;
        else if (!vip || TextUtils.isEmpty(groupId)) // 非会员或没有分组
            auth = 2;
        else {
            scheduleAuthIds = CsvUtils.parseIntList(currentSchedule.getAuthList());
            boolean authed = false;
            for (int i = 0; i < groupIds.size(); i++) {
                if (!scheduleAuthIds.contains(groupIds.get(i)))
                    continue;
                authed = true;
                break;
            }
            if (authed)
                auth = 6;
            else
                auth = 2;
        }
        return auth;
    }

    private boolean loadLoginState() {
        // Defaults to false when the key is absent.
        loggedIn = spUtils.getBoolean("isLogin", false);
        if (loggedIn)
            accessToken = spUtils.getString("accessTokenVip");
            // 游客未登录
        else
            accessToken = spUtils.getString("accessTokenVisitor");
        return loggedIn;
    }

    /**
     * Only the flag is written; stored tokens are left in place.
     */
    private void saveLoginState(boolean state) {
        spUtils.put("isLogin", state);
    }

    /* Runs the request on an io thread when subscribed; emits the parsed data, or null when the server gives none (a refused
     * session, code 30000) or the request or parsing fails; requestFailed tells the last two apart. */
    private static <T> Observable<T> observeRequest(final com.lzy.okgo.i.c request, final Class<T> clazz) {
        // fromCallable defers the request until subscription, so each chained request runs only
        // after the previous step emits.
        return Observable.fromCallable(() -> {
            // Reset before every request so the flag describes the latest call; it is written from
            // io threads and read by later steps.
            requestFailed = false;
            try {
                return new JsonCallback<T>(clazz) {
                }.a(request.j());
            } catch (Exception e) {
                requestFailed = true;
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

}
