/*
 * Polls the server for the newest notification and tells one listener whether it is new. checkPush
 * asks for a single notification and compares its pushAt with the lastPushAt value stored in the
 * setting preferences. When they differ it reports true and stores the new value, otherwise it
 * reports false. startTimer runs checkPush after 3 seconds and then every 5 minutes on a Timer
 * thread until stopTimer cancels it; the requestDone flag lets one request run at a time, and a
 * listener must be set first.
 */
package cn.quavivio.model.main.floating;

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

    private static PushMessagesManager instance;
    private static String TAG = "PushMessagesManager";

    private PushMessagesManager() {

    }

    public static PushMessagesManager getInstance() {
        if (instance == null) {
            synchronized (PushMessagesManager.class) {
                if (instance == null) instance = new PushMessagesManager();
            }
        }
        return instance;
    }


    /**
     * Created by startTimer and cleared by stopTimer.
     */
    private Timer timer;
    private TimerTask timerTask;

    public void setOnPushNewListener(OnPushNewListener onPushNewListener) {
        this.listener = onPushNewListener;
    }

    public interface OnPushNewListener {
        void onNewPush(boolean hasNewPush);
    }

    interface NotificationCallback {
        void onNotification(JpushMessagesBean.DataBean.NotificationsBean latestNotification);
    }

    /**
     * Copy of the persisted value, read again from preferences on each response, so the last seen
     * push survives restarts.
     */
    private long lastPushAt = 0;
    private OnPushNewListener listener = null;

    /**
     * False while a request is in flight; the callback resets it on success, on empty data and on
     * error, so a failure does not block later checks.
     */
    private boolean requestDone = true;

    public void checkPush() {
        if (!requestDone) {
            LogWrapper.logErrorTagged(TAG, "上次请求未结束，取消本次请求");
            return;
        }
        if (listener == null) {
            LogWrapper.logErrorTagged(TAG, "未设置 onPushNewListener 监听");
            return;
        }
        requestDone = false;
        fetchLatestNotification(new NotificationCallback() {
            @Override
            public void onNotification(JpushMessagesBean.DataBean.NotificationsBean latestNotification) {
                requestDone = true;
                lastPushAt = SPUtils.getInstance("setting").getLong("lastPushAt", 0L);
                // Any difference counts as new, not only a later time; with nothing stored the
                // default 0 makes the first notification with a nonzero pushAt new.
                if (latestNotification != null &&
                        latestNotification.getPushAt() != lastPushAt) {
                    LogWrapper.logErrorTagged(TAG, "有新推送消息");
                    listener.onNewPush(true);
                    lastPushAt = latestNotification.getPushAt();
                    SPUtils.getInstance("setting").put("lastPushAt", lastPushAt);
                } else {
                    LogWrapper.logErrorTagged(TAG, "没有新推送消息");
                    listener.onNewPush(false);
                }
            }
        });
    }

    private void fetchLatestNotification(NotificationCallback notificationCallback) {
        // limit=1 asks for just the newest entry, and only the first element of the list is read.
        OkGo.<JpushMessagesBean.DataBean>get(ApiUrls.notificationLng + "?limit=1")
                .execute(new JsonCallback<JpushMessagesBean.DataBean>(JpushMessagesBean.DataBean.class) {
                    @Override
                    public void onSuccess(JpushMessagesBean.DataBean data, Call call, Response response) {
                        if (data != null && data.getNotifications() != null && data.getNotifications().size() > 0) {
                            JpushMessagesBean.DataBean.NotificationsBean notificationsBean = data.getNotifications().get(0);
                            notificationCallback.onNotification(notificationsBean);
                        } else {
                            notificationCallback.onNotification(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // An error is passed on as no notification, so the listener hears false.
                        notificationCallback.onNotification(null);
                    }
                });
    }

    public void startTimer() {
        LogWrapper.log("notification开始3s后刷新");
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkPush();
            }
        };
        // First run after 3000 ms, then every 300000 ms, which is 5 minutes.
        timer.schedule(timerTask, 1000 * 3, 1000 * 60 * 5);
    }

    public void stopTimer() {
        // Cancels the task and the timer and drops both references, so startTimer can build new
        // ones.
        if (this.timerTask != null) timerTask.cancel();
        if (this.timer != null) timer.cancel();
        timerTask = null;
        timer = null;
    }
}
