/*
 * Binds views found under a source view into fields of a MainFragProduct2 target, and sends clicks
 * on two of those views to the target's onViewClicked; unbind clears everything again. The
 * constructor looks up each view by id and assigns the target's field. For each clickable view it
 * also keeps the view so that its listener can be removed later. Construct the binding once per
 * view hierarchy, and call unbind at most once after that.
 */
package cn.quavivio.model.product.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quavivio.R;

public class MainFragProduct2_ViewBinding<T extends MainFragProduct2> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View tvYouHuiView;

  private View ivConcatServerView;

  @UiThread
  public MainFragProduct2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, and it goes into the error raised
    // when source has no view with this id.
    view = Utils.findRequiredView(source, R.id.tv_you_hui, "field 'mTvYouHui' and method 'onViewClicked'");
    target.mTvYouHui = Utils.castView(view, R.id.tv_you_hui, "field 'mTvYouHui'", TextView.class);
    tvYouHuiView = view;
    // Both clickable views forward to the same onViewClicked, so the target must tell them apart
    // by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_concat_server, "field 'mIvConcatServer' and method 'onViewClicked'");
    target.mIvConcatServer = Utils.castView(view, R.id.iv_concat_server, "field 'mIvConcatServer'", TextView.class);
    ivConcatServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLcontainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'mLcontainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvYouHui = null;
    target.mIvConcatServer = null;
    target.mLcontainer = null;

    // Removing the listeners drops the anonymous listeners, and those listeners hold a reference
    // to the target.
    tvYouHuiView.setOnClickListener(null);
    tvYouHuiView = null;
    ivConcatServerView.setOnClickListener(null);
    ivConcatServerView = null;

    this.target = null;
  }
}
