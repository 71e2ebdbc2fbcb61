/*
 * Starts a new, unpooled thread on each call. runThenUpdate and runBooleanThenUpdate run their
 * first method on that thread, then post the second to the activity's UI thread through
 * runOnUiThread; the boolean variant passes its result along.
 */
package cn.quavivio.model.stock;

import android.app.Activity;

public class StockTasks {

    public interface Task {
        void execute();
    }

    public interface UpdateTask {
        void doInBackground();
        void onUiThread();
    }

    public interface BooleanTask {
        boolean execute();
        void onResult(boolean result);
    }

    public static void runInBackground(final Task task) {
        new Thread(() -> task.execute()).start();
    }

    public static void runThenUpdate(final Activity activity, final UpdateTask cmd) {
        new Thread(() -> {
            cmd.doInBackground();
            activity.runOnUiThread(() -> cmd.onUiThread());
        }).start();
    }

    public static void runBooleanThenUpdate(final Activity activity, final BooleanTask cmd) {
        new Thread(() -> {
            final boolean result = cmd.execute();
            activity.runOnUiThread(() -> cmd.onResult(result));
        }).start();
    }
}
