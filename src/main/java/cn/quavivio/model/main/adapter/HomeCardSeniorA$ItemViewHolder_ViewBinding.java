/*
 * Binds the three views of a senior-course card from an inflated item view into a
 * HomeCardSeniorA.ItemViewHolder, and clears those fields again on unbind.
 */
package cn.quavivio.model.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;

public class HomeCardSeniorA$ItemViewHolder_ViewBinding<T extends HomeCardSeniorA.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeCardSeniorA$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the description
    // string names the field in that error message.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.senior_course_image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.senior_course_title, "field 'mTitle'", TextView.class);
    target.mTeacher = Utils.findRequiredViewAsType(source, R.id.senior_course_teacher, "field 'mTeacher'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mTitle = null;
    target.mTeacher = null;

    this.target = null;
  }
}
