/*
 * Binds the fragment's recycler and no-status text by id and sends clicks on the fab view to
 * onFabClicked. Unbind clears both fields and removes the click listener, and a second unbind
 * throws.
 */
package com.teltenor.whatsappstatus.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenor.supdate.R;

public class StoryImageFragment_ViewBinding implements Unbinder {
  private StoryImageFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View fab;

  public StoryImageFragment_ViewBinding(final StoryImageFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.all_post, "field 'recyclerView'", RecyclerView.class);
    target.tv_no_status = Utils.findRequiredViewAsType(source, R.id.tv_no_status, "field 'tv_no_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onFabClicked'");
    fab = view;
    // DebouncingOnClickListener drops a click that comes too soon after the previous one, and only
    // then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StoryImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tv_no_status = null;

    fab.setOnClickListener(null);
    fab = null;
  }
}
