/*
 * Full-screen dialog that shows the dialog_self_stock_detail layout and closes when img_close_konw
 * is tapped. The constructor applies the GuideDialog style, sets a translucent status bar and no
 * title, inflates the content and then sizes the window to fill its parent.
 */
package cn.quavivio.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.quavivio.R;

public class StockDetailDialog extends Dialog {
    public StockDetailDialog(@NonNull Context context) {
        super(context, R.style.GuideDialog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_self_stock_detail);

        // Runs after setContentView so that findViewById can find the close view.
        setupWindow();
    }

    private void setupWindow() {
        // Only on KitKat and older is the window type changed to TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        findViewById(R.id.img_close_konw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
