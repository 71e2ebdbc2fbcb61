/*
 * Binds the fragment's six annotated view fields: the constructor finds each required view by id
 * in the source view, casts it to the field's type and assigns it to the target. unbind nulls
 * those fields and drops the target reference.
 */
package cn.quavivio.model.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;
import cn.quavivio.widget.MyScrollview;
import cn.quavivio.widget.recycler.BGARefreshLayout;

public class MainFragNiuke_ViewBinding<T extends MainFragNiuke> implements Unbinder {
  protected T target;

  @UiThread
  public MainFragNiuke_ViewBinding(T target, View source) {
    this.target = target;

    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.my_recommend_scroll, "field 'mScrollview'", MyScrollview.class);
    target.mBGARL = Utils.findRequiredViewAsType(source, R.id.recommend_bga_rl, "field 'mBGARL'", BGARefreshLayout.class);
    target.mLl = Utils.findRequiredViewAsType(source, R.id.home, "field 'mLl'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.maintitle_text, "field 'mTitle'", TextView.class);
    target.mTitleSeatch = Utils.findRequiredViewAsType(source, R.id.title_search, "field 'mTitleSeatch'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.home_title_message, "field 'message'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollview = null;
    target.mBGARL = null;
    target.mLl = null;
    target.mTitle = null;
    target.mTitleSeatch = null;
    target.message = null;

    this.target = null;
  }
}
