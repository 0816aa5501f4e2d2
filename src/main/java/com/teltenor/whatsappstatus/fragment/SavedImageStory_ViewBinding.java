/*
 * Binds the fragment's recycler, empty-text and banner fields to their views by id, and clears
 * them again on unbind. A missing id makes findRequiredViewAsType fail at bind time.
 */
package com.teltenor.whatsappstatus.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class SavedImageStory_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private SavedImageStory target;

  public SavedImageStory_ViewBinding(SavedImageStory target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_View, "field 'recyclerView'", RecyclerView.class);
    target.txt_noitem = Utils.findRequiredViewAsType(source, R.id.txt_noitem, "field 'txt_noitem'", TextView.class);
    target.adsbanner = Utils.findRequiredViewAsType(source, R.id.adsbanner, "field 'adsbanner'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SavedImageStory target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txt_noitem = null;
    target.adsbanner = null;
  }
}
