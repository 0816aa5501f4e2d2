/*
 * Connects AttachmentDownload's annotated view fields to the views of its inflated layout, and
 * clears them again on unbind. The constructor looks up each of the five fields by id and casts it
 * to the declared type; unbind nulls them and drops the target reference.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class AttachmentDownload_ViewBinding implements Unbinder {
  private AttachmentDownload target;

  public AttachmentDownload_ViewBinding(AttachmentDownload target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when source
    // has no view with this id or the view is of another type.
    target.saveGallery = Utils.findRequiredViewAsType(source, R.id.tv_attachmentdownload_save, "field 'saveGallery'", TextView.class);
    target.ads_banner = Utils.findRequiredViewAsType(source, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);
    target.saveToGallery = Utils.findRequiredViewAsType(source, R.id.attachment_download_save, "field 'saveToGallery'", RelativeLayout.class);
    target.removeAds = Utils.findRequiredViewAsType(source, R.id.attachment_download_removeAds, "field 'removeAds'", RelativeLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.attachment_download_cancel, "field 'cancel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AttachmentDownload target = this.target;
    // The target is nulled on the first unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveGallery = null;
    target.ads_banner = null;
    target.saveToGallery = null;
    target.removeAds = null;
    target.cancel = null;
  }
}
