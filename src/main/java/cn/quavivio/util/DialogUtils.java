/*
 * Factory helpers that only build dialogs; callers still have to create or show them.
 * createMessageBuilder goes through createConfirmBuilder with a null listener, so its 确定 button
 * just closes the dialog.
 */
package cn.quavivio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogUtils {
    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // With an empty or null message, setMessage is not called and the dialog has no message
        // text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        return dialog;
    }

    public static AlertDialog.Builder createConfirmBuilder(Context context, String message,
                                                           DialogInterface.OnClickListener onOkClick) {
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", onOkClick);
        return builder;
    }

    public static AlertDialog.Builder createMessageBuilder(Context context, String message) {
        AlertDialog.Builder builder = createConfirmBuilder(context, message, null);
        return builder;
    }
}
