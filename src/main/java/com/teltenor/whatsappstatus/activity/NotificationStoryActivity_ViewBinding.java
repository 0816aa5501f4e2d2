/*
 * Binds each view field of NotificationStoryActivity, the object passed to ButterKnife.bind, by
 * finding its id under the given root view and casting it to the field type. unbind() drops the
 * activity reference and nulls every bound field. findRequiredView and findRequiredViewAsType
 * throw IllegalStateException when an id is missing or the view has the wrong class, so the layout
 * must hold all fourteen ids.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltenor.supdate.R;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class NotificationStoryActivity_ViewBinding implements Unbinder {
  private NotificationStoryActivity activity;

  /**
   * ButterKnife.bind(activity) locates this class by the activity's name plus "_ViewBinding" and
   * calls this constructor with the activity's root view. The string argument names the field in
   * the error message if a lookup fails.
   */
  public NotificationStoryActivity_ViewBinding(NotificationStoryActivity activity, View view) {
    this.activity = activity;
    activity.spv = Utils.findRequiredViewAsType(view, R.id.stories, "field 'spv'", StoriesProgressView.class);

    activity.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", XuanImageView.class);
    // skip and reverse are plain View fields, so they are looked up without a type check.
    activity.skip = Utils.findRequiredView(view, R.id.skip, "field 'skip'");
    activity.date = Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
    activity.reverse = Utils.findRequiredView(view, R.id.reverse, "field 'reverse'");
    activity.videoViews = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'videoViews'", VideoView.class);
    activity.fab_save = Utils.findRequiredViewAsType(view, R.id.fab_save, "field 'fab_save'", ImageView.class);
    activity.fab_share = Utils.findRequiredViewAsType(view, R.id.fab_share, "field 'fab_share'", ImageView.class);
    activity.fab_story = Utils.findRequiredViewAsType(view, R.id.fab_story, "field 'fab_story'", ImageView.class);
    activity.btnsaved = Utils.findRequiredViewAsType(view, R.id.btnsaved, "field 'btnsaved'", Button.class);
    activity.rl_toplayout = Utils.findRequiredViewAsType(view, R.id.rl_toplayout, "field 'rl_toplayout'", RelativeLayout.class);
    activity.ll_parent = Utils.findRequiredViewAsType(view, R.id.ll_parent, "field 'll_parent'", RelativeLayout.class);
    activity.privious = Utils.findRequiredViewAsType(view, R.id.privious, "field 'privious'", ImageView.class);
    activity.next = Utils.findRequiredViewAsType(view, R.id.next, "field 'next'", ImageView.class);
    activity.adsBanner = Utils.findRequiredViewAsType(view, R.id.adsBanner, "field 'adsBanner'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationStoryActivity target = activity;
    // A second unbind finds activity already null and throws, so each binding can be cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    // Nulling the fields drops the activity's view references; any use of them after unbind throws
    // NullPointerException.
    target.spv = null;

    target.image = null;
    target.skip = null;
    target.date = null;
    target.reverse = null;
    target.videoViews = null;
    target.fab_save = null;
    target.fab_share = null;
    target.fab_story = null;
    target.btnsaved = null;
    target.rl_toplayout =null;
    target.ll_parent=null;
    target.privious = null;
    target.next=null;
    target.adsBanner=null;
  }
}
