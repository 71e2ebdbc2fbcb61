package cn.quavivio.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import cn.quavivio.util.LogWrapper;

/**
 * The periodic job that SplashIntentService schedules (every 10 minutes): it starts GrayService
 * again, should the system have stopped it. Starting a running service only repeats its
 * onStartCommand.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LogWrapper.logTagged("keepalive", "job: start GrayService");
        startService(new Intent(this, GrayService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
