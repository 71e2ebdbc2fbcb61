package cn.quavivio.receiver;

import android.content.Context;

import cn.quavivio.util.LogWrapper;

/**
 * The app's push registration. No push service can be reached from here, so this only logs what
 * the app registers: the start, and the alias that pushes would be addressed to (the user id after
 * sign-in, "AA" for a visitor).
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        LogWrapper.log("push started");
    }

    public synchronized void setAlias(String alias) {
        LogWrapper.log("push alias: " + alias);
    }
}
