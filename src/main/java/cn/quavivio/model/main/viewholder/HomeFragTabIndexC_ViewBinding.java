/*
 * Binds HomeFragTabIndexC's twelve text-view fields and its three clickable cells to the inflated
 * layout, and undoes all of it in unbind. The constructor looks up each view by id and stores it
 * in the target's field. It also gives each cell a click listener that forwards to the target's
 * onViewClicked. The three cells are kept in this object's fields so unbind can detach their
 * listeners.
 */
package cn.quavivio.model.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quavivio.R;

public class HomeFragTabIndexC_ViewBinding<T extends HomeFragTabIndexC> implements Unbinder {
  protected T target;

  private View stockBulk1View;

  private View stockBulk2View;

  private View stockBulk3View;

  @UiThread
  public HomeFragTabIndexC_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each of the three clickable views in turn.
    View view;
    // Each lookup throws if the id is missing or the view is not a TextView, so a layout mismatch
    // fails at bind time.
    target.mIndex1 = Utils.findRequiredViewAsType(source, R.id.index_1, "field 'mIndex1'", TextView.class);
    target.mIndex11 = Utils.findRequiredViewAsType(source, R.id.index_11, "field 'mIndex11'", TextView.class);
    target.mIndex11Left = Utils.findRequiredViewAsType(source, R.id.index_11_left, "field 'mIndex11Left'", TextView.class);
    target.mIndex2 = Utils.findRequiredViewAsType(source, R.id.index_2, "field 'mIndex2'", TextView.class);
    target.mIndex21 = Utils.findRequiredViewAsType(source, R.id.index_21, "field 'mIndex21'", TextView.class);
    target.mIndex21Left = Utils.findRequiredViewAsType(source, R.id.index_21_left, "field 'mIndex21Left'", TextView.class);
    target.mIndex3 = Utils.findRequiredViewAsType(source, R.id.index_3, "field 'mIndex3'", TextView.class);
    target.mIndex31 = Utils.findRequiredViewAsType(source, R.id.index_31, "field 'mIndex31'", TextView.class);
    target.mIndex31Left = Utils.findRequiredViewAsType(source, R.id.index_31_left, "field 'mIndex31Left'", TextView.class);
    target.mIndex11Right = Utils.findRequiredViewAsType(source, R.id.index_11_right, "field 'mIndex11Right'", TextView.class);
    target.mIndex21Right = Utils.findRequiredViewAsType(source, R.id.index_21_right, "field 'mIndex21Right'", TextView.class);
    target.mIndex31Right = Utils.findRequiredViewAsType(source, R.id.index_31_right, "field 'mIndex31Right'", TextView.class);
    // The "method 'onViewClicked'" text names the handler in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.stock_bulk_1, "method 'onViewClicked'");
    stockBulk1View = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot open the chart screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stock_bulk_2, "method 'onViewClicked'");
    stockBulk2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stock_bulk_3, "method 'onViewClicked'");
    stockBulk3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndex1 = null;
    target.mIndex11 = null;
    target.mIndex11Left = null;
    target.mIndex2 = null;
    target.mIndex21 = null;
    target.mIndex21Left = null;
    target.mIndex3 = null;
    target.mIndex31 = null;
    target.mIndex31Left = null;
    target.mIndex11Right = null;
    target.mIndex21Right = null;
    target.mIndex31Right = null;

    // Detaching the listeners stops the views from calling into the target after unbind.
    stockBulk1View.setOnClickListener(null);
    stockBulk1View = null;
    stockBulk2View.setOnClickListener(null);
    stockBulk2View = null;
    stockBulk3View.setOnClickListener(null);
    stockBulk3View = null;

    // Cleared last, which marks this binding as spent for the check above.
    this.target = null;
  }
}
