/*
 * Connects AttachmentDeletePrompt's annotated view fields to the views of its inflated layout, and
 * clears them again on unbind. The constructor looks up each field by id and casts it to the
 * declared type. unbind nulls the same five fields and drops the target reference.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class AttachmentDeletePrompt_ViewBinding implements Unbinder {
  private AttachmentDeletePrompt target;

  public AttachmentDeletePrompt_ViewBinding(AttachmentDeletePrompt target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when source
    // has no view with this id or the view is of another type.
    target.attachmentDelete = Utils.findRequiredViewAsType(source, R.id.tv_attachment_delete, "field 'attachmentDelete'", TextView.class);
    target.ads_banner = Utils.findRequiredViewAsType(source, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);
    target.yesDelete = Utils.findRequiredViewAsType(source, R.id.attachment_yes_delete, "field 'yesDelete'", RelativeLayout.class);
    target.removeAds = Utils.findRequiredViewAsType(source, R.id.attachment_removeAds, "field 'removeAds'", RelativeLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.attachment_cancel, "field 'cancel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AttachmentDeletePrompt target = this.target;
    // After the first unbind the target is null, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentDelete = null;
    target.ads_banner = null;
    target.yesDelete = null;
    target.removeAds = null;
    target.cancel = null;
  }
}
