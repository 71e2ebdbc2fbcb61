/*
 * ButterKnife binding that assigns InfoBannerColumnActivity's list and refresh layout from the
 * inflated view and clears them again on unbind.
 */
package cn.quavivio.model.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;
import cn.quavivio.widget.recycler.BGARefreshLayout;

public class InfoBannerColumnActivity_ViewBinding<T extends InfoBannerColumnActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or the view has a different type.
   */
  @UiThread
  public InfoBannerColumnActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.info_RV, "field 'mDataRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.info_SRL, "field 'mRefreshLayout'", BGARefreshLayout.class);
  }

  /**
   * Can run only once: a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDataRv = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}
