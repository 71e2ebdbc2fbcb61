package cn.quavivio.service;

import android.content.Intent;
import android.os.IBinder;

import cn.quavivio.util.LogWrapper;

/**
 * Keep-alive service started at launch by SplashIntentService (and again by KeepAliveJobService):
 * a sticky service, so that the system restarts the app's process, and with it push, after
 * killing it.
 */
public class GrayService extends BaseService {

    @Override
    IBinder onBindIntent(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogWrapper.logTagged("keepalive", "GrayService started");
        return START_STICKY;
    }
}
