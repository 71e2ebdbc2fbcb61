/*
 * Connects HomeArchievementC's RecyclerView field to its view in the inflated layout, and clears
 * it again on unbind.
 */
package cn.quavivio.model.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;

public class HomeArchievementC_ViewBinding<T extends HomeArchievementC> implements Unbinder {
  protected T target;

  @UiThread
  public HomeArchievementC_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, so a missing view fails at bind time instead
    // of later.
    target.mNiukeZhanjiRv = Utils.findRequiredViewAsType(source, R.id.niuke_zhanji_rv, "field 'mNiukeZhanjiRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNiukeZhanjiRv = null;

    this.target = null;
  }
}
