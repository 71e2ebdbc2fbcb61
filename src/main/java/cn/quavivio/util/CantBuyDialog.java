/*
 * Shows a modal dialog with a fixed layout and two actions: img_more opens the main screen on tab
 * index 3 through MainNavigator, and img_cancel dismisses the dialog. Each show call stores a new
 * Dialog in the shared field, so the cancel listener closes the most recently built one.
 */
package cn.quavivio.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.quavivio.R;

public class CantBuyDialog {
    private Context context;
    private Dialog dialog;

    public CantBuyDialog(Context context) {
        this.context = context;
    }

    public static CantBuyDialog create(Context context) {
        return new CantBuyDialog(context);
    }

    public void show() {
        dialog = new Dialog(context, R.style.MyDialog);
        // Back presses and outside taps do not close it, so img_cancel is how the dialog dismisses
        // itself.
        dialog.setCancelable(false);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialoge_guhai_cant_buy, null);
        layout.findViewById(R.id.img_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainNavigator.startMainActivity(context,3);
            }
        });
        layout.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {
            // On API 19 and below the window becomes a system alert type, which lets it appear
            // above other windows.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.getWindow().setContentView(layout);

            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Sized from the screen: a 1080×1920 display gives a 756×960 dialog.
            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
            attributes.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5);
            dialog.getWindow().setAttributes(attributes);
        }
        dialog.show();
    }
}
