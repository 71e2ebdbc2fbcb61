/*
 * Receives activity lifecycle callbacks and keeps all of its state in static fields shared by
 * every instance. These are per-event counters, a list of activities added on create and removed
 * on destroy, and a weak reference to the last resumed activity. Foreground status is derived by
 * comparing resume and pause counts. On every pause it posts an event on the default EventBus. On
 * destroy it drops the activity from the list and calls finish() unless the activity is already
 * finishing or destroyed.
 */
package cn.talrolor.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.quavivio.util.LogWrapper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int createdCount = 0;
    private static int startedCount = 0;
    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private static int stoppedCount = 0;
    private static int destroyedCount = 0;
    /**
     * Weak, so a destroyed activity can still be collected. It is null until the first resume and
     * is not cleared on pause, so get() gives the last resumed activity or null.
     */
    private static WeakReference<Activity> currentActivity;

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Holds strong references; an entry leaves only through removeActivity.
     */
    public static LinkedList<Activity> activities = new LinkedList<>();

    public void onActivityCreated(Activity activity, Bundle bundle) {
        createdCount ++;
        addActivity(activity);
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivityCreated");
    }
    public void onActivityStarted(Activity activity) {
        startedCount ++;
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivityStarted");
    }
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        resumedCount ++;
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivityResumed");
    }
    public void onActivityPaused(Activity activity) {
        pausedCount ++;
        isAppInForeground();
        // Posts the String "ApplicationInForeground" on every pause. pausedCount is already
        // incremented, so a subscriber calling isAppInForeground sees the updated count.
        org.greenrobot.eventbus.EventBus.getDefault().post("ApplicationInForeground");
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivityPaused");
    }
    public void onActivityStopped(Activity activity) {
        stoppedCount ++;
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivityStopped");
    }
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivitySaveInstanceState");
    }
    public void onActivityDestroyed(Activity activity) {
        destroyedCount ++;
        removeActivity(activity);
        LogWrapper.logErrorTagged("ActivityLifesycleHandler", activity.getLocalClassName() + ".onActivityDestroyed");
    }
    public static boolean isAppInForeground() {
        // After 3 resumes and 2 pauses this is true. Between one activity's pause and the next
        // one's resume the counts are equal, so it is briefly false.
        return resumedCount > pausedCount;
    }

    /**
     * 新增activity到容器中
     */
    public void addActivity(Activity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    /**
     * 从容器中移除activity并finish
     */
    public static void removeActivity(Activity activity) {
        if (activities != null && activity != null) {
            // indexOf matches by equals and only the first match is removed. If removeActivity was
            // already called directly, the later call from onActivityDestroyed finds -1 and
            // removes nothing.
            int index = activities.indexOf(activity);
            if (index >= 0) {
                activities.remove(index);
            }
            // finish() is skipped when the activity is already finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            } else {
                activity.finish();
            }
        }
    }
}
