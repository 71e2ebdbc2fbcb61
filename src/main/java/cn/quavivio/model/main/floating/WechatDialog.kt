/*
 * Builds and shows a WeChat account dialog in two variants with the same flow. showWechatDialog
 * uses a layout with a fixed image. showWechatDialogWithImage uses another layout and loads its
 * image from a URL, with a bundled fallback. Both variants share lastShowTime, so the 100 ms
 * throttle applies across them: a call to either one right after the other was shown is dropped.
 * The dialog field always points at the newest dialog, while each dialog's click handlers act only
 * on their own.
 */
package cn.quavivio.model.main.floating

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.quavivio.R
import cn.talrolor.base.MyApplication
import cn.quavivio.util.ContactUtils
import cn.quavivio.util.ViewUtils
import com.bumptech.glide.Glide

/**
 * WeChat account dialog.
 *
 * The account is shown and copied to the clipboard. Tapping the image
 * opens WeChat if it is installed; the close button dismisses the dialog.
 * A call that comes less than 100 ms after the last shown dialog is ignored.
 */
object WechatDialog {

    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField val instance = this

    /**
     * Shorthand for showWechatDialog with the same arguments.
     */
    fun show(context: Context, wxaccount: String) = showWechatDialog(context, wxaccount)

    /**
     * Holds only the latest dialog. Click handlers keep a reference to their own dialog, so they
     * act on the dialog they belong to.
     */
    private var dialog: Dialog? = null
    private var lastShowTime = 0L
    /**
     * Only read within a single call, and overwritten on every call, even ones that get ignored.
     */
    private var currentShowTime = 0L

    /** Show WeChat dialog for the given account name. */
    fun showWechatDialog(context: Context, wxaccount: String) {
        currentShowTime = SystemClock.elapsedRealtime()
        // Example: if the last dialog was shown at 5000 ms, a call at 5060 ms is skipped and a
        // call at 5100 ms shows a new dialog.
        if (Math.abs(currentShowTime - lastShowTime) >= 100) {
            // The time is recorded only when a dialog is actually shown, so rapid calls are
            // measured from the last shown dialog, not from the last call.
            lastShowTime = currentShowTime
            val shownDialog = Dialog(context, R.style.MyDialog)
            dialog = shownDialog
            // Back presses and outside taps don't close it; only the close button or a successful
            // WeChat launch does.
            dialog!!.setCancelable(false)
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.layout_guest_dialog, null) as RelativeLayout
            val tvCustomerWcAccount = inflate.findViewById(R.id.wechat_account) as TextView
            val imCancelWechat = inflate.findViewById(R.id.wechat_close) as ImageView
            val imWechat = inflate.findViewById(R.id.wechat_bg) as ImageView
            ViewUtils.setImageSize(imWechat, 0.8f, 1.4f)
            // The account is put on the clipboard as soon as the dialog is built, before any tap.
            tvCustomerWcAccount.text = wxaccount
            (context.getSystemService("clipboard") as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("示例", wxaccount))
            imWechat.setOnClickListener {
                // When WeChat is not installed, the tap does nothing and the dialog stays open.
                if (ContactUtils.isWeChatInstalled(context)) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("weixin://"))
                    context.startActivity(intent)
                    // Dismisses the captured dialog rather than the field, which a later call may
                    // already have replaced.
                    shownDialog.dismiss()
                }
            }
            imCancelWechat.setOnClickListener {
                shownDialog.dismiss()
            }
            val window: Window? = dialog!!.window
            if (window != null) {
                if (Build.VERSION.SDK_INT <= 19) {
                    window.setType(2003)
                }
                // The content view is set on the window only when one exists; show() runs either
                // way.
                window.setContentView(inflate)
                window.setGravity(17)
            }
            dialog!!.show()
        }
    }

    /** Show WeChat dialog for the given account name, with the image from [imageUrl] or a default one. */
    fun showWechatDialogWithImage(context: Context, wxaccount: String, imageUrl: String) {
        currentShowTime = SystemClock.elapsedRealtime()
        if (Math.abs(currentShowTime - lastShowTime) >= 100) {
            lastShowTime = currentShowTime
            val shownDialog = Dialog(context, R.style.MyDialog)
            dialog = shownDialog
            dialog!!.setCancelable(false)
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.layout_guest_dialog_no_image, null) as RelativeLayout
            val tvCustomerWcAccount = inflate.findViewById(R.id.wechat_account) as TextView
            val imCancelWechat = inflate.findViewById(R.id.wechat_close) as ImageView
            val imWechat = inflate.findViewById(R.id.wechat_bg) as ImageView
            ViewUtils.setImageSize(imWechat, 0.8f, 1.4f)
            // An empty imageUrl uses the bundled image directly; otherwise Glide loads the URL
            // with its scheme fixed and falls back to the same image on error.
            if (TextUtils.isEmpty(imageUrl)) {
                imWechat.setBackgroundResource(R.mipmap.wechat_and)
            } else {
                val correctUrl = ViewUtils.fixUrlScheme(imageUrl)
                // Glide is bound to the application rather than the dialog's context, so the load
                // does not follow that screen's lifecycle.
                Glide.with(MyApplication.getInstance()).load(correctUrl).error(R.mipmap.wechat_and).into(imWechat)
            }
            tvCustomerWcAccount.text = wxaccount
            (context.getSystemService("clipboard") as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("示例", wxaccount))
            imWechat.setOnClickListener {
                // As in showWechatDialog, the tap does nothing without WeChat and dismisses only
                // this dialog after launching it.
                if (ContactUtils.isWeChatInstalled(context)) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("weixin://"))
                    context.startActivity(intent)
                    shownDialog.dismiss()
                }
            }
            imCancelWechat.setOnClickListener {
                shownDialog.dismiss()
            }
            val window: Window? = dialog!!.window
            if (window != null) {
                if (Build.VERSION.SDK_INT <= 19) {
                    window.setType(2003)
                }
                window.setContentView(inflate)
                window.setGravity(17)
            }
            dialog!!.show()
        }
    }
}
