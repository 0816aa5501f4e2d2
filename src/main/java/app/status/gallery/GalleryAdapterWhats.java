/*
 * Shows media items in dated sections of a sectioned RecyclerView, with a header per section
 * carrying a formatted date label and a cell per item showing an image or a video thumbnail. A
 * long press turns on selection mode; after that, taps and checkbox clicks toggle an item's saved
 * flag, add it to or remove it from the selection list, and report the new count to the
 * SelectionListener. The delete, share and story-share actions read that selection list and hand
 * its files to other activities or share targets. Selection lives in two places that the code
 * keeps in step: the saved flag on each MediaItem, counted through the static sectionMedia map,
 * and the mSelectedMediaDat list used by the actions.
 */
package app.status.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.AttachmentDeletePrompt;
import com.teltenor.whatsappstatus.activity.ImagePreview;
import com.teltenor.whatsappstatus.helper.DateUtils;
import com.teltenor.whatsappstatus.helper.MediaItem;
import com.teltenor.whatsappstatus.helper.VideoThumbnailRequestHandler;
import com.teltenor.whatsappstatus.video.VideoActivity;

import app.status.StoryUtils;
import app.status.listener.SelectionListener;
import engine.app.adshandler.AdManager;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapterWhats extends SectionedRecyclerViewAdapter<GalleryAdapterWhats.GalleryViewHolder> {

    /**
     * Maps a section index to that section's items; getSectionCount and countSelected treat the
     * keys as the consecutive integers 0 to size minus 1.
     */
    public HashMap<Integer, List<MediaItem>> mediaGroups;
    /**
     * Points to the same map as mediaGroups of the most recently constructed adapter, so the
     * static countSelected and setSelectionMode of every instance walk that adapter's groups.
     */
    public static HashMap<Integer, List<MediaItem>> sectionMedia;
    private Context context;
    /**
     * Flat list of every item, passed whole to the video player screen.
     */
    private ArrayList<MediaItem> allItems;
    /**
     * When true, cells show their checkbox and a tap toggles selection instead of opening a
     * preview.
     */
    public boolean selectionMode = false;
    public boolean showingAll;
    /**
     * Set after binding has added the first checked cell in selection mode, so later binds do not
     * add it again; performActionDelete clears it.
     */
    public boolean initialSelectionDone = false;
    /**
     * Scratch list rebuilt by each action, holding file names for delete and full paths for
     * sharing; it is cleared before each fill.
     */
    List<String> mSelectedPaths;
    private SelectionListener selectionListener;
    /**
     * Items currently selected, kept free of duplicates; it is the source for the delete and share
     * actions.
     */
    private List<MediaItem> mSelectedMediaDat;

    public GalleryAdapterWhats(HashMap<Integer, List<MediaItem>> mediaGroups, ArrayList<MediaItem> allItems, Context context, boolean showingAll, SelectionListener selectionListener) {
        this.mediaGroups = mediaGroups;
        this.allItems = allItems;
        this.context = context;
        this.selectionListener = selectionListener;
        sectionMedia = mediaGroups;
        this.showingAll = showingAll;
        mSelectedMediaDat = new ArrayList<>();
        mSelectedPaths = new ArrayList<>();
        String message = "Hello GalleryAdapterWhats here is list " + this.mediaGroups.size() + " " + mSelectedMediaDat.size();
    }


    /**
     * Counts the items whose saved flag is true across all sections, e.g. sections of 3 and 2
     * items with one saved in each give 2; a constructor must have set sectionMedia first.
     */
    public static int countSelected() {
        int selectedCount = 0;
        for (int j = sectionMedia.size() - 1; j >= 0; j--) {
            for (int i = sectionMedia.get(j).size() - 1; i >= 0; i--) {
                if (sectionMedia.get(j).get(i).getSaved()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }


    @Override
    public int getSectionCount() {
        return mediaGroups.size();
    }

    @Override
    public int getItemCount(int section) {
        return mediaGroups.get(section).size();
    }

    @Override
    public void onBindFooterViewHolder(GalleryViewHolder holder, int position) {

    }

    /**
     * Adds the item only when it is not already present and returns the live list rather than a
     * copy.
     */
    public List<MediaItem> addSelected(MediaItem mediaDat) {
        if (!mSelectedMediaDat.contains(mediaDat)) {
            mSelectedMediaDat.add(mediaDat);
        }
        return mSelectedMediaDat;
    }

    /**
     * Both entering and leaving selection mode empty the selection list and clear every item's
     * saved flag, then rebind all cells so checkboxes show unchecked and appear or hide according
     * to the new mode.
     */
    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        mSelectedMediaDat.removeAll(mSelectedMediaDat);
        for (int j = sectionMedia.size() - 1; j >= 0; j--) {
            for (int i = sectionMedia.get(j).size() - 1; i >= 0; i--) {
                sectionMedia.get(j).get(i).setSaved(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(GalleryViewHolder holder, int section, boolean expanded) {
        // The label comes from the first item's caption, so every section must hold at least one
        // item or get(0) throws.
        String date = mediaGroups.get(section).get(0).getCaption();
        holder.title.setText(DateUtils.formatDateLabel(date));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int section, final int position, int relativePosition) {
        // The ".mp4" suffix of the display name decides the type: videos load through the shared
        // Picasso with the video scheme prefixed to the path, while other files load straight from
        // disk through Picasso's default instance, fitted and centre-cropped.
        if (mediaGroups.get(section).get(position).getDisplayName().endsWith(".mp4")) {
            holder.picasso.load(VideoThumbnailRequestHandler.videoScheme + ":" + mediaGroups.get(section).get(position).getDisplayName()).into(holder.thumbnail);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.fileSizeText.setVisibility(View.GONE);
        } else {


            holder.fileSizeText.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);

            Picasso.get()
                    .load(new File(mediaGroups.get(section).get(position).getDisplayName()))
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnail);

        }


        // The box shows the item's saved flag in every view.
        holder.checkBox.setChecked(mediaGroups.get(section).get(position).getSaved());

        // A long press enters selection mode, rebinds all cells so checkboxes appear, then clicks
        // this cell's checkbox, which toggles it and runs the checkbox listener below; the add or
        // remove here repeats that work and is harmless because addSelected ignores duplicates.
        // Last, it reports that the mode is on, together with the new count.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                selectionMode = true;
                notifyDataSetChanged();
                holder.checkBox.performClick();
                if (holder.checkBox.isChecked()) {
                    addSelected(mediaGroups.get(section).get(position));
                } else {
                    removeSelected(mediaGroups.get(section).get(position));
                }

                selectionListener.onSelectionModeChanged(true);
                selectionListener.onSelectedCountChanged(countSelected());
                return true;
            }
        });
        // Copies the checkbox's new state onto the item's saved flag, updates the selection list
        // to match, and reports the recounted total.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                mediaGroups.get(section).get(position).setSaved(checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    addSelected(mediaGroups.get(section).get(position));
                } else {
                    removeSelected(mediaGroups.get(section).get(position));
                }
                countSelected();
                selectionListener.onSelectedCountChanged(countSelected());
            }
        });

        // The listeners above are set again on every bind, so the captured section and position
        // always belong to this cell's current binding.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // In selection mode, only the first already-checked cell that binding meets is added here;
        // initialSelectionDone stops later binds from repeating this until a delete resets it.
        if (holder.checkBox.isChecked() && selectionMode) {
            if (!initialSelectionDone) {
                addSelected(mediaGroups.get(section).get(position));
                initialSelectionDone = true;
            }

        }
    }


    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        int resId;

        // -2 is a header, -1 an item, anything else a footer
        switch (type) {
            case -2:
                resId = R.layout.db_item_header;
                break;
            case -1:
                resId = R.layout.own_gallary_whats_items;
                break;
            default:
                resId = R.layout.list_item_footer;
                break;
        }

        // Inflated against the parent for layout parameters but not attached, since the
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new GalleryViewHolder(v, this, type);
    }

    /**
     * With an empty selection it only shows a toast. Otherwise it passes the selected file names,
     * the saved-flag count and the selected items to the delete prompt activity, then leaves
     * selection mode, which clears the selection and all saved flags.
     */
    public void performActionDelete() {

        System.out.println("GalleryAdapterWhats.performActionDelete : " + mSelectedMediaDat.size() + " " + showingAll);

        if (mSelectedMediaDat.size() == 0) {
            Toast.makeText(context, "No media selected", Toast.LENGTH_LONG).show();

        } else {
            // Cleared so that names from an earlier action are not sent again.
            mSelectedPaths.clear();

            Intent intent = new Intent(context, AttachmentDeletePrompt.class);
            for (int i = 0; i < mSelectedMediaDat.size(); i++) {
                File file = new File(mSelectedMediaDat.get(i).getDisplayName());
                // getName keeps only the last path segment, e.g. "/a/b/c.jpg" gives "c.jpg".
                String path = file.getName();
                mSelectedPaths.add(path);

                System.out.println("GalleryAdapterWhats.performActionDelete path : " + mSelectedMediaDat.get(i).getDisplayName());
                System.out.println("GalleryAdapterWhats.performActionDelete mselectdata : " + path);

            }

            intent.putExtra("classname", "GalleryAdapterWhats");
            // Counted before setSelectionMode(false) below clears the saved flags; counting
            // afterwards would always give zero.
            intent.putExtra("count", countSelected());
            // The cast holds because the constructor creates mSelectedPaths as an ArrayList.
            intent.putStringArrayListExtra("mSelectedMedia", (ArrayList<String>) mSelectedPaths);


            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mediaDat_list", new ArrayList<>(mSelectedMediaDat));
            intent.putExtras(bundle);
            initialSelectionDone = false;
            context.startActivity(intent);
            // Runs after the activity is started, so the extras above were already built from the
            // selection before it is emptied.
            setSelectionMode(false);

        }


    }

    /**
     * Sends all selected files in one multi-item share: each full path becomes a content URI
     * through FileProvider with the authority "<package name>.provider", and read permission is
     * granted so the receiving app can open them. Selection mode is left unchanged.
     */
    public void shareFiles() {
        if (mSelectedMediaDat.size() == 0) {

            Toast.makeText(context, "No media selected", Toast.LENGTH_LONG).show();

        } else {
            mSelectedPaths.clear();
            for (int i = 0; i < mSelectedMediaDat.size(); i++) {
                File file = new File(mSelectedMediaDat.get(i).getDisplayName());
                String path = file.getPath();
                mSelectedPaths.add(path);
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Here are some files.");
            // A wildcard type, since the selection may mix images and videos.
            intent.setType("*/*");
            ArrayList<Uri> files = new ArrayList<Uri>();
            for (String path : mSelectedPaths) {
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", file);
                files.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        }

    }

    /**
     * Removes the item when present and returns the live list.
     */
    public List<MediaItem> removeSelected(MediaItem mediaDat) {
        if (mSelectedMediaDat.contains(mediaDat)) {
            mSelectedMediaDat.remove(mediaDat);
        }
        return mSelectedMediaDat;
    }

    /**
     * Hands the selected files as file URIs to {@link StoryUtils}.
     */
    public void shareSelectedMedia() {
        if (mSelectedMediaDat.size() == 0) {

            Toast.makeText(context, "No media selected", Toast.LENGTH_LONG).show();

        } else {
            mSelectedPaths.clear();
            for (int i = 0; i < mSelectedMediaDat.size(); i++) {
                File file = new File(mSelectedMediaDat.get(i).getDisplayName());
                String path = file.getPath();
                mSelectedPaths.add(path);
            }

            ArrayList<Uri> files = new ArrayList<Uri>();
            for (String path : mSelectedPaths) {
                files.add(Uri.fromFile(new File(path)));
            }
            // The context must be an AppCompatActivity, or this cast throws a ClassCastException.
            StoryUtils.shareImagesToWhatsApp((AppCompatActivity) context, files);

        }

    }


    /**
     * One holder type serves headers, items and footers; findViewById gives null for views a
     * layout lacks. All holders share one Picasso with a video thumbnail handler.
     */
    static class GalleryViewHolder extends SectionedViewHolder implements View.OnClickListener {

        /**
         * Back-reference used by the click handler to read the adapter's mode, groups and context.
         */
        final GalleryAdapterWhats adapter;
        final TextView title;
        final ImageView thumbnail;
        final ImageView playIcon;
        final TextView fileSizeText;
        final CheckBox checkBox;
        private static VideoThumbnailRequestHandler requestHandler;
        private static Picasso picasso;

        public GalleryViewHolder(View itemView, GalleryAdapterWhats adapter, int type) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.galleryImage);
            playIcon = itemView.findViewById(R.id.videoPlay);
            fileSizeText = itemView.findViewById(R.id.fileSize);

            checkBox = itemView.findViewById(R.id.checkbox);
            this.adapter = adapter;
            // Built once, from the application context, by the first holder created; every later
            // holder and adapter reuses the same instance and handler.
            if (picasso == null) {
                requestHandler = new VideoThumbnailRequestHandler();
                picasso = new Picasso.Builder(adapter.context.getApplicationContext())
                        .addRequestHandler(requestHandler)
                        .build();
            }
            // Taps anywhere on the cell go to onClick below.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Headers and footers ignore taps. Outside selection mode a tap opens the video player
            // for ".mp4" names, passing the path, the last-modified time in milliseconds as a
            // string, a caller tag and all items, or otherwise an image preview, and then asks
            // AdManager to show a full-screen ad; the context must be an Activity for these casts.
            if (isHeader()) return;


            if (!isFooter()) {
                if (!adapter.selectionMode) {
                    if (adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDisplayName().endsWith(".mp4")) {

                        Intent intent = new Intent(adapter.context, VideoActivity.class);
                        intent.putExtra("video", Uri.parse(adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDisplayName()).toString());
                        intent.putExtra("timedate", String.valueOf(adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getFile().lastModified()));
                        intent.putExtra("calling_activity", "storyGalleryadapter");
                        intent.putParcelableArrayListExtra("parcableList", adapter.allItems);
                        ((Activity) adapter.context).startActivityForResult(intent, 1990);


                    } else {
                        ImagePreview.startForResult((Activity) adapter.context, adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDisplayName(), true);
                    }

                    AdManager.getInstance().showFullAds((Activity) adapter.context, false);

                } else {
                    // performClick toggles the box and also runs the checkbox listener set in
                    // onBindViewHolder, which already updates the saved flag, the selection list
                    // and the reported count; the lines below repeat the flag and list updates,
                    // and duplicates are ignored by addSelected.
                    checkBox.performClick();
                    adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setSaved(checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        adapter.addSelected(adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()));
                    } else {
                        adapter.removeSelected(adapter.mediaGroups.get(getRelativePosition().section()).get(getRelativePosition().relativePos()));
                    }

                    countSelected();

                }


            }
        }
    }
}
