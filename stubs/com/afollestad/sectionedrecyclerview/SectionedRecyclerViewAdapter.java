package com.afollestad.sectionedrecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.afollestad:sectioned-recyclerview's SectionedRecyclerViewAdapter (served only
 * for the old support library): a RecyclerView adapter laid out as sections, each a header, its
 * items and an optional footer. View types: header -2, item -1, footer -3.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends SectionedViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_HEADER = -2, VIEW_TYPE_ITEM = -1, VIEW_TYPE_FOOTER = -3;
    private boolean showHeadersForEmptySections;
    private boolean showFooters;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expanded);

    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public void shouldShowHeadersForEmptySections(boolean show) {
        showHeadersForEmptySections = show;
        notifyDataSetChanged();
    }

    public void shouldShowFooters(boolean show) {
        showFooters = show;
        notifyDataSetChanged();
    }

    /** Headers and footers take the whole row of the grid. */
    public void setLayoutManager(final GridLayoutManager manager) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == VIEW_TYPE_ITEM ? 1 : manager.getSpanCount();
            }
        });
    }

    /** The section and the place in it (-1 for a header, the item count for a footer) of an adapter position. */
    public ItemCoord getRelativePosition(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCount(section);
            if (count == 0 && !showHeadersForEmptySections) continue;
            int size = 1 + count + (showFooters ? 1 : 0);
            if (position < size) return new ItemCoord(section, position - 1);
            position -= size;
        }
        return new ItemCoord(-1, -1);
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCount(section);
            if (count > 0 || showHeadersForEmptySections) total += 1 + count + (showFooters ? 1 : 0);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        ItemCoord coord = getRelativePosition(position);
        // The view type here is always one of the three constants, while the real library lets
        // subclasses supply their own header, item and footer types.
        if (coord.relativePos() < 0) return VIEW_TYPE_HEADER;
        return coord.relativePos() < getItemCount(coord.section()) ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ItemCoord coord = getRelativePosition(position);
        holder.coord = coord;
        if (coord.relativePos() < 0) {
            // expanded is always true in this stub; the real library passes whether the section is
            // expanded, since it can collapse sections.
            onBindHeaderViewHolder(holder, coord.section(), true);
        } else if (coord.relativePos() < getItemCount(coord.section())) {
            onBindViewHolder(holder, coord.section(), coord.relativePos(), position);
        } else {
            onBindFooterViewHolder(holder, coord.section());
        }
    }
}
