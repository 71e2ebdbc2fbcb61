/*
 * Binds NotBuyNrzgActivity's annotated fields and click handler to views inside source. The
 * constructor looks up each required view by id, casts it where a type is needed and writes it
 * into the target's fields. The contact, buy and back views get debouncing listeners that call
 * target.onClick, and they are kept here so unbind can detach them. unbind nulls the fields and
 * listeners, and it may run only once.
 */
package cn.quavivio.model.product.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quavivio.R;

import com.github.ybq.android.spinkit.SpinKitView;

public class NotBuyNrzgActivity_ViewBinding<T extends NotBuyNrzgActivity> implements Unbinder {

    /**
     * Nulled by unbind; a second unbind then throws.
     */
    protected T target;

    /**
     * These three views are kept only so unbind can remove their listeners.
     */
    private View contactQqView;
    private View gotoBuyView;
    private View backView;

    @UiThread
    public NotBuyNrzgActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView and its typed variant throw when the id is missing; the string argument
        // only feeds that error message.
        target.mNiuRenNotBuyWv = Utils.findRequiredViewAsType(source, R.id.niu_ren_not_buy_wv, "", WebView.class);
        target.mNiurenNsv = Utils.findRequiredViewAsType(source, R.id.niuren_nsv, "field 'mNiurenNsv'", NestedScrollView.class);
        View view = Utils.findRequiredView(source, R.id.niu_ren_contact_qq, "field 'mNiuRenContactQq' and method 'onClick'");
        // castView checks the found view against RelativeLayout and throws on a mismatch.
        target.mNiuRenContactQq = Utils.castView(view, R.id.niu_ren_contact_qq, "", RelativeLayout.class);
        contactQqView = view;
        // All three listeners forward to the same target.onClick, which switches on the clicked
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.btn_goto_buy, "field 'mBtnGotoBuy' and method 'onClick'");
        target.mBtnGotoBuy = Utils.castView(view1, R.id.btn_goto_buy, "field 'mBtnGotoBuy'", RelativeLayout.class);
        gotoBuyView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mLlNiuRenBottom = Utils.findRequiredViewAsType(source, R.id.ll_niu_ren_bottom, "", LinearLayout.class);
        target.mNiuRenTopImg = Utils.findRequiredViewAsType(source, R.id.niu_ren_top_img, "field 'mNiuRenTopImg'", ImageView.class);
        target.mFakeTitle = Utils.findRequiredView(source, R.id.fake_title, "field 'mFakeTitle'");
        target.mSpinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'mSpinKit'", SpinKitView.class);
        // The back view is looked up only for its listener; no activity field receives it.
        View view2 = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            // Guards against unbinding twice.
            throw new IllegalStateException("Bindings already cleared.");
        }

        t.mNiuRenNotBuyWv = null;
        t.mNiurenNsv = null;
        t.mNiuRenContactQq = null;
        t.mBtnGotoBuy = null;
        t.mLlNiuRenBottom = null;
        t.mNiuRenTopImg = null;
        t.mFakeTitle = null;
        t.mSpinKit = null;

        // Removing the listeners drops their captured reference to the target.
        contactQqView.setOnClickListener(null);
        contactQqView = null;
        gotoBuyView.setOnClickListener(null);
        gotoBuyView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
