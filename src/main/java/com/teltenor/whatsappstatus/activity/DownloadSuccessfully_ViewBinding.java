/*
 * Connects DownloadSuccessfully's annotated view fields to the views of its inflated layout, and
 * clears them again on unbind. The constructor looks up each of the seven fields by id and casts
 * it to the declared type, including the file-type image and text. unbind nulls the same seven
 * fields and drops the target reference.
 */
package com.teltenor.whatsappstatus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class DownloadSuccessfully_ViewBinding implements Unbinder {
  private DownloadSuccessfully target;

  public DownloadSuccessfully_ViewBinding(DownloadSuccessfully target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when source
    // has no view with this id or the view is of another type, so every one of these ids must
    // exist in the layout.
    target.download_completed_prompt = Utils.findRequiredViewAsType(source, R.id.tv_download_completed, "field 'download_completed_prompt'", TextView.class);
    target.ads_banner = Utils.findRequiredViewAsType(source, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'play'", RelativeLayout.class);
    target.iv_filetype_img = Utils.findRequiredViewAsType(source, R.id.iv_filetype_img, "field 'iv_filetype_img'", ImageView.class);
    target.tv_filetype_text = Utils.findRequiredViewAsType(source, R.id.tv_filetype_text, "field 'tv_filetype_text'", TextView.class);
    target.removeAds = Utils.findRequiredViewAsType(source, R.id.rl_download_completed_removeAds, "field 'removeAds'", RelativeLayout.class);
    target.back_to_list = Utils.findRequiredViewAsType(source, R.id.rl_back_to_list, "field 'back_to_list'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DownloadSuccessfully target = this.target;
    // The target is nulled on the first unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.download_completed_prompt = null;
    target.ads_banner = null;
    target.play = null;
    target.iv_filetype_img = null;
    target.tv_filetype_text = null;
    target.removeAds = null;
    target.back_to_list = null;
  }
}
