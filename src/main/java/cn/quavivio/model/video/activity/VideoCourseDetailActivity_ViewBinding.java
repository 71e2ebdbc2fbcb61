/*
 * Wires the detail activity's eight view fields to views found by id under a given root, requiring
 * each view to exist with the declared type, and nulls them all again in unbind. The constructor
 * fills the fields and unbind clears them, with the target reference marking whether bindings are
 * live.
 */
package cn.quavivio.model.video.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;
import cn.quavivio.widget.MyLittePlayer;

public class VideoCourseDetailActivity_ViewBinding<T extends VideoCourseDetailActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to detect a second call.
   */
  protected T target;

  @UiThread
  public VideoCourseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout change surfaces at bind time.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.my_live_vod_player, "field 'mPlayer'", MyLittePlayer.class);
    target.mVodPlayerCover = Utils.findRequiredViewAsType(source, R.id.vod_player_cover, "field 'mVodPlayerCover'", ImageView.class);
    target.mCoverBack = Utils.findRequiredViewAsType(source, R.id.cover_back, "field 'mCoverBack'", ImageView.class);
    target.mCoverShare = Utils.findRequiredViewAsType(source, R.id.cover_share, "field 'mCoverShare'", ImageView.class);
    target.mPlayerCover = Utils.findRequiredViewAsType(source, R.id.player_cover, "field 'mPlayerCover'", RelativeLayout.class);
    target.mKnowledgePlayTitle = Utils.findRequiredViewAsType(source, R.id.knowledge_play_title, "field 'mKnowledgePlayTitle'", TextView.class);
    target.mVideoCourseStatus = Utils.findRequiredViewAsType(source, R.id.video_course_status, "field 'mVideoCourseStatus'", TextView.class);
    target.mBelowContent = Utils.findRequiredViewAsType(source, R.id.below_content, "field 'mBelowContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views.
    target.mPlayer = null;
    target.mVodPlayerCover = null;
    target.mCoverBack = null;
    target.mCoverShare = null;
    target.mPlayerCover = null;
    target.mKnowledgePlayTitle = null;
    target.mVideoCourseStatus = null;
    target.mBelowContent = null;

    this.target = null;
  }
}
