/*
 * Connects ChatMessageDeleteActivity's annotated view fields to the views of its inflated layout,
 * and clears them again on unbind. The constructor looks up each of the five fields by id and
 * casts it to the declared type; unbind nulls them and drops the target reference.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class ChatMessageDeleteActivity_ViewBinding implements Unbinder {
  private ChatMessageDeleteActivity target;

  public ChatMessageDeleteActivity_ViewBinding(ChatMessageDeleteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when source
    // has no view with this id or the view is of another type.
    target.chatItemDelete = Utils.findRequiredViewAsType(source, R.id.tv_chat_message_delete, "field 'chatItemDelete'", TextView.class);
    target.ads_banner = Utils.findRequiredViewAsType(source, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);
    target.yesDelete = Utils.findRequiredViewAsType(source, R.id.chat_message_yes_delete, "field 'yesDelete'", RelativeLayout.class);
    target.removeAds = Utils.findRequiredViewAsType(source, R.id.chat_message_removeAds, "field 'removeAds'", RelativeLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.chat_message_cancel, "field 'cancel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageDeleteActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatItemDelete = null;
    target.ads_banner = null;
    target.yesDelete = null;
    target.removeAds = null;
    target.cancel = null;
  }
}
