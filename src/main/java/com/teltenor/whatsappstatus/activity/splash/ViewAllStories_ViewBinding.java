/*
 * Fills the two view fields of a ViewAllStories from views found by id in a source view, and
 * clears them again in unbind.
 */
package com.teltenor.whatsappstatus.activity.splash;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class ViewAllStories_ViewBinding implements Unbinder {
  private ViewAllStories target;

  public ViewAllStories_ViewBinding(ViewAllStories target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.all_post, "field 'recyclerView'", RecyclerView.class);
    target.tv_no_status = Utils.findRequiredViewAsType(source, R.id.tv_no_status, "field 'tv_no_status'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewAllStories target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tv_no_status = null;
  }
}
