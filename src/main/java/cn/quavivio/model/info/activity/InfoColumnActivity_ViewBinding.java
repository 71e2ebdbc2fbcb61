/*
 * Binds an InfoColumnActivity to three views in its layout. The constructor looks each view up by
 * id under the given root and stores it in the target's field. unbind later clears those fields
 * and drops the target. The constructor is marked for the UI thread.
 */
package cn.quavivio.model.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;
import cn.quavivio.widget.recycler.BGARefreshLayout;

public class InfoColumnActivity_ViewBinding<T extends InfoColumnActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InfoColumnActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.info_RV, "field 'mDataRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.info_SRL, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mRecommendCountTv = Utils.findRequiredViewAsType(source, R.id.tv_info_recommend_count, "field 'mRecommendCountTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDataRv = null;
    target.mRefreshLayout = null;
    target.mRecommendCountTv = null;

    this.target = null;
  }
}
