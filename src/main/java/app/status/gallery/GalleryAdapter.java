/*
 * Shows story files in a RecyclerView as thumbnails: a tap opens a viewer, a long-press enters
 * multi-selection, and each row's download button saves that file. Selection is tracked three ways
 * in parallel: selectedItems by position drives the checkboxes at bind time, while selectedPaths
 * and selectedUris feed the save and share actions. The toggle handlers update all three and
 * report the count to the SelectionListener. setFiles must run before any binding or selection,
 * because it sizes selectedItems to the list. Saving and sharing go through StoryUtils, with
 * copies landing in the story folder.
 */
package app.status.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinSdkUtils;
import com.squareup.picasso.Picasso;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.StoryShowCaseActivity;
import com.teltenor.whatsappstatus.helper.VideoThumbnailRequestHandler;
import com.teltenor.whatsappstatus.video.VideoActivity;

import app.status.StoryUtils;
import app.status.listener.SelectionListener;

import engine.app.adshandler.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    /**
     * Cast to Activity and AppCompatActivity for ads and sharing, so it must be an activity.
     */
    private Context context;
    private List<File> files;
    /**
     * Set by a long-press or by clearSelection; bind and click handlers read it to choose toggling
     * over opening.
     */
    public boolean selectionMode;
    /**
     * getItemViewType always returns this same value, so onBindViewHolder always takes its main
     * branch.
     */
    private int viewType = 1;
    /**
     * Static, so the first adapter's builder serves every later adapter in the process.
     */
    private static Picasso picasso;
    private static VideoThumbnailRequestHandler thumbnailHandler;
    private SelectionListener listener;
    private String downloadDir;
    /**
     * One flag per position in files; setFiles reallocates it all false without touching
     * selectedPaths or selectedUris.
     */
    private boolean[] selectedItems;
    /**
     * Absolute paths in selection order. The contains checks before each add keep out duplicates.
     */
    public List<String> selectedPaths;
    /**
     * Parallel to selectedPaths. Entries are Uri.parse of the same path, so the string-based Uri
     * equality lets remove find them.
     */
    public ArrayList<Uri> selectedUris;
    private boolean lastSaveResult;
    /**
     * Sized by saveSelectedVideos to match selectedPaths index for index; entries for non-.mp4
     * paths stay false.
     */
    private boolean[] saveResults;

    /**
     * Resolves downloadDir once. The first adapter builds the Picasso with the video thumbnail
     * handler that all share; plain images use Picasso.get() instead.
     */
    public GalleryAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        selectedPaths = new ArrayList<>();
        selectedUris = new ArrayList<>();
        selectionMode = false;
        // Also creates the base folder if needed and requests a media scan, once per adapter.
        downloadDir = StoryUtils.getStoryDirectory(context);
        AnimationUtils.loadAnimation(context, R.anim.fade_in_splash);
        if (picasso == null) {
            thumbnailHandler = new VideoThumbnailRequestHandler();
            picasso = new Picasso.Builder(this.context.getApplicationContext()).addRequestHandler(thumbnailHandler).build();
        }
    }

    /**
     * Posts one summary toast on the UI thread from saveResults, which saveSelectedVideos fills
     * just before. One selection gives "Saved" or "Video already exists". Three videos with
     * results true, false, false give "2 already exist". An empty selection shows nothing.
     */
    private void showSaveToast() {
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedPaths.size() == 1) {
                    if (saveResults[0]) {
                        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Video already exists", Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedPaths.size() > 1) {
                    int notSaved = 0;

                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (!saveResults[i]) {
                            notSaved++;
                        }
                    }
                    if (notSaved > 0) {
                        Toast.makeText(context, notSaved + " already exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Videos saved", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * In selection mode a tap toggles the row according to which checkbox view is visible.
     * Otherwise the tap opens a viewer chosen by the file extension.
     */
    private View.OnClickListener createItemClickListener(
            File file,
            final int position,
            ImageView checkedBox,
            ImageView uncheckedBox
    ) {
        return v -> {
            if (selectionMode) {
                if (checkedBox.getVisibility() == View.VISIBLE) {
                    uncheckedBox.setVisibility(View.VISIBLE);
                    checkedBox.setVisibility(View.GONE);
                    selectedItems[position] = false;
                    if (selectedPaths.contains(files.get(position).getAbsolutePath())) {
                        selectedPaths.remove(files.get(position).getAbsolutePath());
                        // Removal by a freshly parsed Uri works because Uri equality compares the
                        // string form.
                        selectedUris.remove(Uri.parse(files.get(position).getAbsolutePath()));
                    }
                } else if (uncheckedBox.getVisibility() == View.VISIBLE) {
                    checkedBox.setVisibility(View.VISIBLE);
                    uncheckedBox.setVisibility(View.GONE);
                    selectedItems[position] = true;
                    if (!selectedPaths.contains(files.get(position).getAbsolutePath())) {
                        selectedPaths.add(files.get(position).getAbsolutePath());
                        selectedUris.add(Uri.parse(files.get(position).getAbsolutePath()));
                    }
                }
                listener.onSelectedCountChanged(selectedPaths.size());
            } else {
                if (file.getAbsolutePath().endsWith(".jpg")) {
                    Intent intent = new Intent(context, StoryShowCaseActivity.class);
                    intent.putExtra("position", position);
                    // Both extras carry the same path string.
                    intent.putExtra("imageuri", Uri.parse(file.getAbsolutePath()).toString());
                    intent.putExtra("edit_image", Uri.parse(file.getAbsolutePath()).toString());
                    context.startActivity(intent);
                } else if (file.getAbsolutePath().endsWith(".mp4")) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video", Uri.parse(file.getAbsolutePath()).toString());
                    // lastModified is passed as milliseconds in a string.
                    intent.putExtra("timedate", String.valueOf(file.getAbsoluteFile().lastModified()));
                    intent.putExtra("position", position);
                    intent.putExtra("calling_activity", "DashboardStoriesAdapter");
                    context.startActivity(intent);
                }
                // Runs after either viewer starts, and also for files that are neither .jpg nor
                // .mp4, which open nothing.
                AdManager.getInstance().showFullAds(((Activity) context), false);
            }
        };
    }

    /**
     * Saves each selected .jpg. Only the entry at the last index may show a toast, so when that
     * entry is not a .jpg no toast appears.
     */
    public void saveSelectedImages() {
        if (selectedPaths != null) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).endsWith(".jpg")) {
                    if (i == selectedPaths.size() - 1) {
                        StoryUtils.saveImage(context, selectedPaths.get(i), true);
                    } else {
                        StoryUtils.saveImage(context, selectedPaths.get(i), false);
                    }
                }
            }
        } else {
            Toast.makeText(context, "Please select item", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setFiles supplies a list.
        return files != null ? files.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    /**
     * Copies each selected .mp4 into downloadDir with keepState false. copyFiles posts its own
     * toast per file, and showSaveToast then adds a summary. Example: two videos, one new, give
     * "Saved", then "Video already exists", then "1 already exist".
     */
    public void saveSelectedVideos() {
        saveResults = new boolean[selectedPaths.size()];
        Log.i("check..33...>>", String.valueOf(selectedPaths));
        if (selectedPaths != null) {
            Log.i("check..33", "not null ");
            Log.i("check..33", String.valueOf(selectedPaths));

            for (int i = 0; i < selectedPaths.size(); i++) {
                Log.i("check..33", "download ");
                if (selectedPaths.get(i).endsWith(".mp4")) {
                    lastSaveResult = StoryUtils.copyFiles(context, selectedPaths.get(i), downloadDir, false);
                    saveResults[i] = lastSaveResult;
                }
            }
            showSaveToast();
        } else {
            Toast.makeText(context, "Please select item", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties both lists and all flags, sets selectionMode to enabled, then rebinds every row. setFiles
     * must have run first, because selectedItems is allocated there.
     */
    public void clearSelection(boolean enabled) {
        // removeAll with the list itself as argument empties it.
        selectedPaths.removeAll(selectedPaths);
        selectedUris.removeAll(selectedUris);
        selectionMode = enabled;
        for (int i = 0; i < selectedItems.length; i++) {
            selectedItems[i] = false;
        }
        // The rebind shows or hides checkboxes to match the new selectionMode.
        notifyDataSetChanged();
    }

    public void shareSelectedStories() {
        // selectedUris hold plain paths, which shareImagesToWhatsApp turns into provider URIs.
        StoryUtils.shareImagesToWhatsApp((AppCompatActivity) context, selectedUris);
    }


    @Override
    public void onBindViewHolder(GalleryViewHolder viewHolder, final int position) {
        if ((getItemViewType(position) == viewType)) {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);
            viewHolder.adsLayout.setVisibility(View.GONE);

            if (files.get(position).getAbsoluteFile().getName().endsWith(".mp4")) {
                // The prefixed scheme routes the request to the registered
                // VideoThumbnailRequestHandler, so only the shared instance can load it.
                picasso.load(VideoThumbnailRequestHandler.videoScheme + ":" + files.get(position).getAbsoluteFile().getPath()).into(viewHolder.image);
                viewHolder.videoPlayLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoPlayLayout.setVisibility(View.GONE);
                // Images use the default Picasso, scaled to fit and center-cropped.
                Picasso.get().load(new File(files.get(position).getAbsoluteFile().getPath())).fit().centerCrop().into(viewHolder.image);
            }

            final GalleryViewHolder galleryViewHolder = viewHolder;
            galleryViewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Without a listener the long-press is left unconsumed and selection never
                    // starts.
                    if (listener == null) return false;
                    selectionMode = true;
                    // The rebind runs on a later layout pass, after the toggle below, so it draws
                    // from the updated selectedItems. Example: the first long-press on row 2 turns
                    // the mode on, checks row 2 and reports a count of 1.
                    GalleryAdapter.this.notifyDataSetChanged();
                    if (galleryViewHolder.checkedBox.getVisibility() == View.VISIBLE) {
                        galleryViewHolder.uncheckedBox.setVisibility(View.VISIBLE);
                        galleryViewHolder.checkedBox.setVisibility(View.GONE);
                        selectedItems[position] = false;
                        if (selectedPaths.contains(files.get(position).getAbsolutePath())) {
                            selectedPaths.remove(files.get(position).getAbsolutePath());
                            selectedUris.remove(Uri.parse(files.get(position).getAbsolutePath()));
                        }

                    } else {
                        galleryViewHolder.checkedBox.setVisibility(View.VISIBLE);
                        galleryViewHolder.uncheckedBox.setVisibility(View.GONE);
                        selectedItems[position] = true;
                        if (!selectedPaths.contains(files.get(position).getAbsolutePath())) {
                            selectedPaths.add(files.get(position).getAbsolutePath());
                            selectedUris.add(Uri.parse(files.get(position).getAbsolutePath()));
                        }
                    }
                    listener.onSelectionModeChanged(true);
                    listener.onSelectedCountChanged(selectedPaths.size());
                    return true;
                }
            });

            if (selectionMode) {
                // In selection mode the download button is hidden, and the checkbox pair mirrors
                // selectedItems for this position.
                viewHolder.downloadLayout.setVisibility(View.GONE);
                viewHolder.uncheckedBox.setVisibility(View.VISIBLE);
                viewHolder.checkedBox.setVisibility(View.GONE);
                if (selectedItems[position]) {
                    viewHolder.checkedBox.setVisibility(View.VISIBLE);
                    viewHolder.uncheckedBox.setVisibility(View.GONE);
                } else if (!selectedItems[position]) {
                    Log.i("checked..11", "unchecked");
                    viewHolder.checkedBox.setVisibility(View.GONE);
                    viewHolder.uncheckedBox.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.checkedBox.setVisibility(View.GONE);
                viewHolder.uncheckedBox.setVisibility(View.GONE);
            }

            // Tapping the empty box selects the row. The contains check keeps a path from being
            // added twice.
            galleryViewHolder.uncheckedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItems[position] = true;
                    if (!selectedPaths.contains(files.get(position).getAbsolutePath())) {
                        selectedPaths.add(files.get(position).getAbsolutePath());
                        selectedUris.add(Uri.parse(files.get(position).getAbsolutePath()));
                    }
                    galleryViewHolder.uncheckedBox.setVisibility(View.GONE);
                    galleryViewHolder.checkedBox.setVisibility(View.VISIBLE);
                    listener.onSelectedCountChanged(selectedPaths.size());
                }
            });

            // Tapping the ticked box deselects the row and removes its path and Uri.
            galleryViewHolder.checkedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItems[position] = false;
                    if (selectedPaths.contains(files.get(position).getAbsolutePath())) {
                        selectedPaths.remove(files.get(position).getAbsolutePath());
                        selectedUris.remove(Uri.parse(files.get(position).getAbsolutePath()));
                    }
                    galleryViewHolder.uncheckedBox.setVisibility(View.VISIBLE);
                    galleryViewHolder.checkedBox.setVisibility(View.GONE);
                    listener.onSelectedCountChanged(selectedPaths.size());
                }
            });

            viewHolder.image.setOnClickListener(createItemClickListener(files.get(position), position, galleryViewHolder.checkedBox, galleryViewHolder.uncheckedBox));
        }

        // Set for every row, outside the viewType branch. Videos are copied with keepState false,
        // and copyFiles supplies the toast; any other file is saved as an image with its toast
        // shown.
        viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (files.get(position).getAbsoluteFile().getName().endsWith(".mp4")) {
                    StoryUtils.copyFiles(context, files.get(position).getAbsolutePath(), downloadDir, false);
                } else {
                    StoryUtils.saveImage(context, files.get(position).getAbsolutePath(), true);
                }
            }
        });
    }


    /**
     * Caches the row views from gallery_both; adsLayout is always hidden at bind time.
     */
    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private LinearLayout videoPlayLayout;
        private RelativeLayout rootLayout, downloadLayout;
        private LinearLayout adsLayout;
        private ImageView uncheckedBox, checkedBox;

        GalleryViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.galleryImage);
            this.videoPlayLayout = view.findViewById(R.id.videoplay_bg);
            this.rootLayout = view.findViewById(R.id.rl);
            this.downloadLayout = view.findViewById(R.id.rl_download);
            this.adsLayout = view.findViewById(R.id.ads_layout);
            this.checkedBox = view.findViewById(R.id.checked_checkbox);
            this.uncheckedBox = view.findViewById(R.id.unchecked_checkbox);
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_both, parent, false);
        return new GalleryViewHolder(view);
    }

    public void setFiles(List<File> files) {
        this.files = files;
        // Keeps the caller's list itself. Every flag starts false and the array matches the list
        // size; a null list throws here.
        selectedItems = new boolean[files.size()];
        notifyDataSetChanged();
    }


    /**
     * Shares through FileProvider URIs in a chooser; shareSelectedStories sends them to WhatsApp.
     */
    public void shareSelectedImages() {
        // Guards an empty selection before the chooser is built.
        if (selectedPaths.size() < 1) {
            Toast.makeText(context, "Please select images", Toast.LENGTH_SHORT).show();
            return;
        }
        StoryUtils.shareFiles((AppCompatActivity) context, selectedPaths);
    }


    /**
     * Display only: with no listener, a long-press does not start selection.
     */
    public GalleryAdapter(Context context, List<File> storyFiles) {
        // Chains with a null listener, then sets the files so selectedItems exists before the
        // first bind.
        this(context, (SelectionListener) null);
        setFiles(storyFiles);
    }

}
