package cn.quavivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's services: binding is answered by the subclass's onBindIntent.
 */
public abstract class BaseService extends Service {

    abstract IBinder onBindIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return onBindIntent(intent);
    }
}
