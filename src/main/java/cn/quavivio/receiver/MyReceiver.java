/*
 * Checks that the broadcast is a connectivity change, then asks ConnectivityManager for the active
 * network. It shows a toast when there is none or it is not connected; a regained connection shows
 * nothing.
 */
package cn.quavivio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.quavivio.util.ToastUtils;

/**
 * Network changes, registered by MainActivity for CONNECTIVITY_CHANGE: tells the user when the
 * network is lost.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated like having no network, so the toast still appears.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            ToastUtils.showToast(context, "当前网络不可用，请检查网络设置");
        }
    }
}
