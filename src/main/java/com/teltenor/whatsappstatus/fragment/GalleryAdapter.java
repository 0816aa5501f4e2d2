/*
 * Shows media items in a sectioned grid, with one header per section and the section's items below
 * it. The data is a map from section number to items, which the view holders also read. A header
 * shows the caption of its section's first item. An item cell gets a video thumbnail, made from
 * the item's display name, as its background, and Picasso then loads the file itself into the same
 * view. Clicks are handled in the view holder: with selection off, a path ending in .mp4 opens
 * VideoActivity with the whole flattened list and any other path opens ImagePreview; with
 * selection on, a click toggles the cell's checkbox and copies its state into the item's saved
 * flag.
 */
package com.teltenor.whatsappstatus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.squareup.picasso.Picasso;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.ImagePreview;
import com.teltenor.whatsappstatus.helper.ActivityHelper;
import com.teltenor.whatsappstatus.helper.DateUtils;
import com.teltenor.whatsappstatus.helper.MediaItem;
import com.teltenor.whatsappstatus.video.VideoActivity;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends SectionedRecyclerViewAdapter<GalleryAdapter.GalleryViewHolder> {
    /**
     * Maps section number to items. Sections are read by get(section) and flattened with indexes 0
     * to size-1, so keys must run from 0 with no gaps. Any section that gets a header needs a
     * non-empty list, because the header reads item 0.
     */
    public HashMap<Integer, List<MediaItem>> itemsBySection;
    private Context context;
    /**
     * Read on each bind and each click. Rows already on screen change their checkbox visibility
     * only when they are bound again.
     */
    public boolean selectionEnabled;

    public GalleryAdapter(HashMap<Integer, List<MediaItem>> itemsBySection, Context context, VideoFragment videoFragment) {
        this.itemsBySection = itemsBySection;
        this.context = context;
        new ActivityHelper(context);
        System.out.println("my own gallery item " + this.itemsBySection.size());

    }

    @Override
    public int getSectionCount() {

        return this.itemsBySection.size();

    }

    @Override
    public int getItemCount(int section) {
        return this.itemsBySection.get(section).size();
    }

    @Override
    public void onBindFooterViewHolder(GalleryViewHolder holder, int section) {
    }

    @Override
    public void onBindHeaderViewHolder(GalleryViewHolder holder, int section, boolean expanded) {
        // Example: a section whose first item has caption c is labelled
        // DateUtils.formatDateLabel(c); the captions of the other items in that section are never
        // read.
        String caption = this.itemsBySection.get(section).get(0).getCaption();
        holder.title.setText(DateUtils.formatDateLabel(caption));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // The display name is used as a file path both here and in the Picasso load below. The
        // thumbnail frame goes into the view's background, and Picasso then loads the file into
        // the image content of the same view, which is drawn over it.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(this.itemsBySection.get(section).get(relativePosition).getDisplayName(), MediaStore.Video.Thumbnails.MINI_KIND);
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(this.context.getResources(), thumbnail);
        roundedBitmapDrawable.setCircular(false);
        holder.thumbnail.setBackgroundDrawable(roundedBitmapDrawable);

        // fit() sizes the decoded image to the view's measured size, and centerCrop() fills the
        // view by cutting off the longer side.
        Picasso.get().load(new File(this.itemsBySection.get(section).get(relativePosition).getDisplayName())).fit().centerCrop().into(holder.thumbnail);


        System.out.println("" + itemsBySection.size());


        // The checked state is set on every bind, because a recycled holder keeps whatever state
        // the previous item left on it.
        holder.checkBox.setChecked(itemsBySection.get(section).get(relativePosition).getSaved());

        if (!selectionEnabled) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        int layoutId;
        // -2 is a header, -1 an item, anything else a footer
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layoutId = R.layout.db_item_header;
                break;
            case VIEW_TYPE_ITEM:
                layoutId = R.layout.whatsapp_video_gallery;
                break;
            default:
                layoutId = R.layout.list_item_footer;
                break;
        }

        View view = LayoutInflater
                .from(parentViewGroup.getContext())
                .inflate(layoutId, parentViewGroup, false);
        return new GalleryViewHolder(view, this, viewType);
    }

    /**
     * Holds one header, item or footer cell. A field whose id is not in the inflated layout is
     * null; header binding uses only title, and item binding uses only thumbnail and checkbox.
     */
    static class GalleryViewHolder extends SectionedViewHolder implements View.OnClickListener {

        final TextView title;
        final ImageView thumbnail;
        final CheckBox checkBox;
        final GalleryAdapter adapter;

        public GalleryViewHolder(View itemView, GalleryAdapter adapter, int viewType) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.galleryImage);
            checkBox = itemView.findViewById(R.id.checkbox);
            this.adapter = adapter;

            // The whole cell is the click target, headers and footers included; onClick filters
            // those out.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {


            // Headers and footers ignore clicks, so only item cells go on.
            if (isHeader()) {
                return;
            }
            if (!isFooter()) {
                if (!adapter.selectionEnabled) {
                    // getRelativePosition() gives the section and the index inside it, which
                    // matches how the map is laid out.
                    String path = adapter.itemsBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDisplayName();
                    // an image of the images page opens in the image preview
                    if (!path.endsWith(".mp4")) {
                        // The context is cast to Activity, so image clicks need the adapter to
                        // have been built with an activity context.
                        ImagePreview.start((Activity) adapter.context, path, true);
                        return;
                    }
                    Intent intent = new Intent(adapter.context, VideoActivity.class);

                    // The extras carry the clicked item itself, its section and index, its caption
                    // and path, and flags that name this adapter as the caller.
                    intent.putExtra("_selected_image_path_", adapter.itemsBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()));
                    intent.putExtra("section", getRelativePosition().section());
                    intent.putExtra("relativepos", getRelativePosition().relativePos());
                    intent.putExtra("boolean_videogallery", true);
                    intent.putExtra("timedate", adapter.itemsBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getCaption());
                    intent.putExtra("video", adapter.itemsBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDisplayName());
                    intent.putExtra("calling_activity","galleryAdapter");
                    // VideoActivity steps through this list with next and previous.
                    ArrayList<MediaItem> allItems = new ArrayList<>();
                    // Sections are appended in key order 0, 1, 2 and so on. With sections of sizes
                    // 3 and 2, item 1 of section 1 ends up at index 4 of this list.
                    for (int i = 0; i < adapter.itemsBySection.size(); i++) allItems.addAll(adapter.itemsBySection.get(i));
                    intent.putParcelableArrayListExtra("parcableList", allItems);

                    adapter.context.startActivity(intent);
                } else {
                    // performClick flips the checkbox first, so isChecked on the next line already
                    // reads the new state. Starting from unchecked, the item's saved flag becomes
                    // true.
                    checkBox.performClick();
                    adapter.itemsBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setSaved(checkBox.isChecked());
                }
            }
        }
    }
}
