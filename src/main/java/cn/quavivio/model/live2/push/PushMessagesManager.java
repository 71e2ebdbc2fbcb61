/*
 * Polls a notifications endpoint for the newest item and tells a single listener whether its push
 * time differs from the one saved in the "setting" preferences. One shared instance holds the
 * timer, the listener and a busy flag. startPolling schedules requestPushMessages, which fetches
 * at most one notification through requestNotifications. setOnPushNewListener must be called
 * first, or each request is logged and dropped.
 */
package cn.quavivio.model.live2.push;

import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.bean.me.JpushMessagesBean;
import cn.quavivio.util.LogWrapper;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class PushMessagesManager {

    private static String TAG = "PushMessagesManager";

    private static PushMessagesManager instance;
    private TimerTask refreshTask;

    public interface OnPushNewListener {
        void onPushNew(boolean pushNew);
    }

    private Timer timer;

    public static PushMessagesManager getInstance() {
        if (instance == null) {
            synchronized (PushMessagesManager.class) {
                if (instance == null) {
                    instance = new PushMessagesManager();
                }
            }
        }
        return instance;
    }

    private PushMessagesManager() {}

    private long lastPushAt = 0;

    private OnPushNewListener listener = null;

    public void setOnPushNewListener(OnPushNewListener listener) {
        this.listener = listener;
    }

    /**
     * Cleared while a request is in flight and set back in the callback, which runs on both
     * success and error, so overlapping timer ticks are skipped.
     */
    private boolean requestIdle = true;

    public void requestPushMessages() {
        if (!requestIdle) {
            LogWrapper.logErrorTagged(TAG, "上次请求未结束，取消本次请求");
            return;
        }

        if (listener == null) {
            LogWrapper.logErrorTagged(TAG, "未设置 onPushNewListener 监听");
            return;
        }

        requestIdle = false;
        requestNotifications(new NotificationCallback() {
            @Override
            public void onResult(JpushMessagesBean.DataBean.NotificationsBean notification) {
                requestIdle = true;
                // The baseline is the saved value, not the field, so the comparison survives
                // restarts. With the default of 0, any first notification whose pushAt is nonzero
                // counts as new.
                lastPushAt = SPUtils.getInstance("setting").getLong("lastPushAtZhenGu", 0L);

                // Example: stored 1000 and fetched 1500 reports true and saves 1500; the next poll
                // that fetches 1500 reports false. A null result also reports false.
                if (notification != null && notification.getPushAt() != lastPushAt) {
                    LogWrapper.logErrorTagged(TAG, "有新推送消息");
                    listener.onPushNew(true);

                    lastPushAt = notification.getPushAt();
                    SPUtils.getInstance("setting").put("lastPushAtZhenGu", lastPushAt);
                } else {
                    LogWrapper.logErrorTagged(TAG, "没有新推送消息");
                    listener.onPushNew(false);
                }
            }
        });
    }

    private void requestNotifications(final NotificationCallback callback) {
        // limit=1 asks for a single notification; only index 0 is read below.
        String url = ApiUrls.notificationLng + "?limit=1";

        OkGo.get(url)
                .execute(new JsonCallback<JpushMessagesBean.DataBean>(JpushMessagesBean.DataBean.class) {
                    @Override
                    public void onSuccess(JpushMessagesBean.DataBean dataBean, Call call, Response response) {
                        // A null body, a null list and an empty list all become a null result,
                        // which the caller treats as nothing new.
                        if (dataBean == null || dataBean.getNotifications() == null || dataBean.getNotifications().size() <= 0) {
                            callback.onResult(null);
                            return;
                        }
                        JpushMessagesBean.DataBean.NotificationsBean notifications = dataBean.getNotifications().get(0);
                        callback.onResult(notifications);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors also call back with null so that requestIdle is reset.
                        super.onError(call, response, e);
                        callback.onResult(null);
                    }
                });
    }

    public void startPolling() {
        LogWrapper.log("notification开始3s后刷新");
        timer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                requestPushMessages();
            }
        };
        // The first run comes after 3000 ms, then every 300000 ms (five minutes), on the Timer's
        // own thread.
        timer.schedule(refreshTask, 1000 * 3, 1000 * 60 * 5);
    }

    /**
     * Cancels and nulls both, so calling it twice, or before startPolling, does nothing further.
     */
    public void stopPolling() {
        if (refreshTask != null) refreshTask.cancel();
        if (timer != null) timer.cancel();
        refreshTask = null;
        timer = null;
    }

    interface NotificationCallback {
        void onResult(JpushMessagesBean.DataBean.NotificationsBean notification);
    }
}
