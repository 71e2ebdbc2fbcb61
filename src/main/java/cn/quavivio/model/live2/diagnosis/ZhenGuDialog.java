/*
 * Shows a full-screen code-entry dialog again and again until a correct code is entered. After
 * that, the boolean stored under zhenGuMaKey in the "setting" preferences stops it from showing.
 * The verify listener compares the typed text and, on a match, writes false under that key. A
 * WeChat account is loaded asynchronously; when it arrives it fills the label and makes its row
 * open a WechatDialog. For one key, a match also posts a VideoProgressEvent.
 */
package cn.quavivio.model.live2.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.model.live.event.VideoProgressEvent;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.widget.DeletableEditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ZhenGuDialog {
    /**
     * c must be an Activity, because the close button casts it. circleSeekCurrentPosition and
     * isPlaying are used only in the event posted after a correct entry.
     */
    public static void show(final Context c, final String zhenGuMaKey, final int circleSeekCurrentPosition, final boolean isPlaying) {
        final SPUtils setting = SPUtils.getInstance("setting");
        // A missing key defaults to true, so the dialog appears until a correct entry stores
        // false.
        if (!setting.getBoolean(zhenGuMaKey, true)) return;

        final Dialog dialog = new Dialog(c, R.style.MyDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(c).inflate(R.layout.dialog_zhen_gu_ma, null);
        final DeletableEditText editText = root.findViewById(R.id.dialog_zhen_gu_et);
        Button verifyButton = root.findViewById(R.id.dialog_zhen_gu_btn);
        final RelativeLayout jumpWxLayout = root.findViewById(R.id.dialog_zhen_gu_jump_wx_rl);
        final TextView wechatText = root.findViewById(R.id.dialog_zhen_gu_we_chat_tv);
        ImageView closeImgView = root.findViewById(R.id.dialog_zhen_gu_close);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStats.trackPage(c, "StockDone");
                // Empty input is rejected before any comparison: the keyboard is hidden, a hint
                // toast is shown, and the dialog stays open.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    KeyboardUtils.hideSoftInput(editText);
                    ToastUtils.showLong("请加投顾微信领取诊股码！");
                    return;
                }
                if (TextUtils.equals("591888", editText.getText().toString())) {
                    // Persisting false here means any later show call with the same key returns
                    // before building anything.
                    setting.put(zhenGuMaKey, false);
                    KeyboardUtils.hideSoftInput(editText);
                    dialog.dismiss();
                    // Only this key resumes video. The event carries the values captured when show
                    // was called; for example, 42000 and true are posted unchanged.
                    if (TextUtils.equals("is_first_edit_right_zhen_gu_ma_video", zhenGuMaKey))
                        EventBus.getDefault().post(new VideoProgressEvent(circleSeekCurrentPosition, isPlaying));
                } else {
                    KeyboardUtils.hideSoftInput(editText);
                    ToastUtils.showLong("请输入正确的诊股码，如无诊股码请加投顾微信领取！");
                }
            }
        });

        // Until the account arrives, the row has no click listener set in this code, so tapping it
        // does nothing.
        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            @Override
            public void onWechatAccountLoaded(final Qrdata data) {
                wechatText.setText("微信号：" + data.getWechatAccount());
                jumpWxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageStats.trackPage(c, "StockGo");
                        WechatDialog.instance.showWechatDialog(c, data.getWechatAccount());
                    }
                });
            }
        });

        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput((Activity) c);
                dialog.dismiss();
            }
        });


        // On KitKat and older, the window type is set to system alert before the content is set.
        // The layout then takes the full display width and height in pixels.
        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.getWindow().setContentView(root);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = c.getResources().getDisplayMetrics().widthPixels; // 宽度
            lp.height = c.getResources().getDisplayMetrics().heightPixels; // 高度
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
    }


}
