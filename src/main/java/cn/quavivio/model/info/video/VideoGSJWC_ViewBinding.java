/*
 * Connects a VideoGSJWC's annotated fields and header click to views in an inflated tree, and
 * undoes that on unbind. The constructor resolves each view by id and fails if a required one is
 * absent, then wires the header listener. unbind clears every field and the listener so the tree
 * is no longer referenced, and it may run only once.
 */
package cn.quavivio.model.info.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quavivio.R;

public class VideoGSJWC_ViewBinding<T extends VideoGSJWC> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View columnClickView;

  @UiThread
  public VideoGSJWC_ViewBinding(final T target, View source) {
    this.target = target;

    target.mVideoTitleText = Utils.findRequiredViewAsType(source, R.id.video_title_text, "field 'mVideoTitleText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.video_column_ll, "field 'mVideoColumnLl' and method 'onClick'");
    target.mVideoColumnLl = Utils.castView(view, R.id.video_column_ll, "field 'mVideoColumnLl'", LinearLayout.class);
    columnClickView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before
    // forwarding to the target's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_video_recycler, "field 'mVideoRecyclerView'", RecyclerView.class);
    target.topView = Utils.findRequiredView(source, R.id.item_knowledge_column_ef, "field 'topView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoTitleText = null;
    target.mVideoColumnLl = null;
    target.mVideoRecyclerView = null;
    target.topView = null;

    columnClickView.setOnClickListener(null);
    columnClickView = null;

    this.target = null;
  }
}
