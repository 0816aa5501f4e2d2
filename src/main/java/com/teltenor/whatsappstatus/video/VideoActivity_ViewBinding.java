/*
 * Binds adsbanner from the root view when VideoActivity calls ButterKnife.bind, failing if that id
 * is missing; unbind nulls the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.teltenor.whatsappstatus.video;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.adsbanner = Utils.findRequiredViewAsType(source, R.id.adsbanner, "field 'adsbanner'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adsbanner = null;
  }
}
