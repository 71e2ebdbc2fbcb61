/*
 * Reuses one static Toast for all messages. The first call creates it with that call's context and
 * duration, and later calls only replace its text, so their durations and contexts are ignored.
 */
package cn.quavivio.util;

import android.content.Context;
import android.widget.Toast;

import cn.talrolor.base.MyApplication;

public class ToastUtils {

	private static Toast toast = null;

	public static Toast makeToast(Context context, String msg, int duration) {
		if (toast != null)
			toast.setText(msg);
		else
			toast = Toast.makeText(context, msg, duration);
		return toast;
	}

	public static void showToast(Context ctx, String msg) {
		makeToast(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showAppToast(String msg) {
		makeToast(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
