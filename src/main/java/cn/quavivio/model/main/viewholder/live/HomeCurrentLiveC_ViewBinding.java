/*
 * Connects HomeCurrentLiveC's annotated fields and its click handler to the views in an inflated
 * layout, and undoes this in unbind, as ButterKnife's Unbinder.
 */
package cn.quavivio.model.main.viewholder.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quavivio.R;

public class HomeCurrentLiveC_ViewBinding<T extends HomeCurrentLiveC> implements Unbinder {
  protected T target;

  /**
   * Holds the empty-placeholder view so unbind can remove the click listener attached to it.
   */
  private View view2131296611;

  @UiThread
  public HomeCurrentLiveC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mZhiboTodayTime = Utils.findRequiredViewAsType(source, R.id.zhibo_today_time, "field 'mZhiboTodayTime'", TextView.class);
    target.mZhiboHscrollview = Utils.findRequiredViewAsType(source, R.id.zhibo_hscrollview, "field 'mZhiboHscrollview'", HorizontalScrollView.class);
    target.mZhiboScheduleContent = Utils.findRequiredViewAsType(source, R.id.zhibo_schedule_content, "field 'mZhiboScheduleContent'", LinearLayout.class);
    // The placeholder is looked up once and used both for the field and for the click binding.
    view = Utils.findRequiredView(source, R.id.include__live_empty, "field 'mZhiboScheduleEmpty' and method 'onViewClicked'");
    target.mZhiboScheduleEmpty = Utils.castView(view, R.id.include__live_empty, "field 'mZhiboScheduleEmpty'", LinearLayout.class);
    view2131296611 = view;
    // DebouncingOnClickListener forwards the click to onViewClicked only when no other debounced
    // click is already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mLiveMainContent = Utils.findRequiredViewAsType(source, R.id.live_main_content, "field 'mLiveMainContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mZhiboTodayTime = null;
    target.mZhiboHscrollview = null;
    target.mZhiboScheduleContent = null;
    target.mZhiboScheduleEmpty = null;
    target.mLiveMainContent = null;

    view2131296611.setOnClickListener(null);
    view2131296611 = null;

    this.target = null;
  }
}
