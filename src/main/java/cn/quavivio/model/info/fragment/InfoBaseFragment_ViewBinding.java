/*
 * Fills the fragment's three view fields from the inflated layout and clears them on unbind. The
 * constructor looks up each id as a required view of the given type, and unbind nulls the fields
 * and then the target.
 */
package cn.quavivio.model.info.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;
import cn.quavivio.widget.recycler.BGARefreshLayout;

public class InfoBaseFragment_ViewBinding<T extends InfoBaseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InfoBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.info_RV, "field 'mDataRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.info_SRL, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mRecommendCountTv = Utils.findRequiredViewAsType(source, R.id.tv_info_recommend_count, "field 'mRecommendCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second call throws here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDataRv = null;
    target.mRefreshLayout = null;
    target.mRecommendCountTv = null;

    this.target = null;
  }
}
