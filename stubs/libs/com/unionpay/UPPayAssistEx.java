// Stand-in for the UnionPay SDK's UPPayAssistEx (not served by any registry; UnionPay's payment
// app and service can't be had here): startPay pays nothing and, once the caller's message has
// run, answers the activity through onActivityResult with data "pay_result" = "cancel", the
// result of a payment that did not happen.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo,
                               String mode) {
        Log.i("UPPayAssistEx", "startPay mode=" + mode + ": not paid, UnionPay is not available");
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            final Intent data = new Intent().putExtra("pay_result", "cancel");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(activity, data);
                }
            });
        }
    }

    /** Activity.onActivityResult is protected: the system calls it, here through reflection. */
    private static void deliverResult(Activity activity, Intent data) {
        try {
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
