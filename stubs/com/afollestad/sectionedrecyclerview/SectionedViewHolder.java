package com.afollestad.sectionedrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.afollestad:sectioned-recyclerview's SectionedViewHolder: a view holder that
 * knows whether it shows a header or a footer and where in its section it was bound.
 */
public class SectionedViewHolder extends RecyclerView.ViewHolder {
    ItemCoord coord;

    public SectionedViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isHeader() {
        return getItemViewType() == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER;
    }

    public boolean isFooter() {
        return getItemViewType() == SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER;
    }

    public ItemCoord getRelativePosition() {
        return coord;
    }
}
