/*
 * Lists saved status media of one kind, images or videos, in a sectioned grid grouped by day. Two
 * tab buttons switch the kind, and the delete and share icons act on the adapter's selection. Each
 * load runs StoryLoadTask: groupStories fetches files from the story directory on the task's
 * worker thread, then onPostExecute builds a new GalleryAdapterWhats through showStories and keeps
 * the map in storiesByDate. Loads start from onResume, from tab clicks, from a matching activity
 * result and from a sticky TimestampHolder event, which arrives only between onStart and onStop.
 * videoSelected remembers the active tab so that resumed and event-driven reloads fetch the same
 * kind.
 */
package com.teltenor.whatsappstatus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.DateUtils;
import com.teltenor.whatsappstatus.helper.MediaFetcher;
import com.teltenor.whatsappstatus.helper.MediaItem;
import com.teltenor.whatsappstatus.helper.StatusEvent;
import com.teltenor.whatsappstatus.helper.TimestampHolder;

import app.status.StoryUtils;
import app.status.fragment.StatusFragment;
import app.status.gallery.GalleryAdapterWhats;
import app.status.listener.SelectionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SavedImageStory extends StatusFragment {

    /**
     * Replaced by a new instance on every showStories call. It is null until the first load
     * finishes, so disableSelection and the delete and share icons need a completed load.
     */
    public GalleryAdapterWhats storyAdapter;
    @BindView(R.id.recycler_View)
    RecyclerView recyclerView;

    @BindView(R.id.txt_noitem)
    TextView txt_noitem;


    @BindView(R.id.adsbanner)
    LinearLayout adsbanner;



    private ImageView deleteIcon;
    private ImageView shareIcon;
    Button imagesButton;
    Button videoButton;
    private ArrayList<Button> tabButtons;
    /**
     * True while the video tab is active; it is reset to false each time the view is set up in
     * onActivityCreated.
     */
    private boolean videoSelected;
    /**
     * Holds the map from the last completed load, which the share icon reuses to redraw the grid.
     * onResume empties it until the next load finishes.
     */
    private HashMap<Integer, List<MediaItem>> storiesByDate;
    /**
     * The flat list from the latest fetch, passed to the adapter next to the grouped map.
     */
    private ArrayList<MediaItem> mediaItems;
    private SelectionListener listener;


    // Groups consecutive items of the same day into numbered sections.
    private HashMap<Integer, List<MediaItem>> groupStories(Context context, boolean videoFiles) {

        // Runs on the load task's worker thread. The flat list is kept in the field so that
        // showStories can pass it on.
        mediaItems = MediaFetcher.listMediaFiles(context, StoryUtils.getStoryDirectory(context), videoFiles);
        HashMap<Integer, List<MediaItem>> itemsBySection = new HashMap<>();
        // The first run of items is compared with the current time, so items from today go into
        // section 0. If the first item is older, section 0 is stored as an empty list and that
        // item opens section 1.
        String currentTimestamp = Long.toString(System.currentTimeMillis());
        Integer currentSection = 0;
        List<MediaItem> items = new ArrayList<>();

        List<MediaItem> itemList = new ArrayList<MediaItem>();
        for (int i = 0; i < mediaItems.size(); i++) {
            if (DateUtils.isSameDay(currentTimestamp, mediaItems.get(i).getCaption())) {
                items.add(mediaItems.get(i));
                itemList.add(mediaItems.get(i));
            } else {
                // A change of day closes the current section. Example: for items from today,
                // today, yesterday, today, section 0 holds two items, section 1 holds one and
                // section 2 holds one.
                itemsBySection.put(currentSection, items);
                currentSection++;
                items = new ArrayList<>();
                items.add(mediaItems.get(i));
                currentTimestamp = mediaItems.get(i).getCaption();
            }
            // Sections are stored only when the day changes, so the last run has to be stored here
            // after the final item. With no items the loop never runs and the map stays empty.
            if (i == mediaItems.size() - 1) {
                itemsBySection.put(currentSection, items);
            }
        }

        return itemsBySection;
    }


    /**
     * Styles the button whose id matches as active, with bold text and main_strip, and every other
     * button as inactive. Before API 23, plain gray and green text colors are used and the
     * typeface is left as it is.
     */
    private void updateTabStyles(ArrayList<Button> buttonArrayList, int id) {

        for (int i = 0; i < buttonArrayList.size(); i++) {
            if (buttonArrayList.get(i).getId() != id) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    buttonArrayList.get(i).setTextColor(getResources().getColor(R.color.bottom_navigation_unselected));
                    buttonArrayList.get(i).setTypeface(null, Typeface.NORMAL);

                    buttonArrayList.get(i).setBackground(getResources().getDrawable(R.drawable.main_strip_inactive));
                } else {
                    buttonArrayList.get(i).setTextColor(Color.GRAY);
                    buttonArrayList.get(i).setBackgroundResource(R.drawable.main_strip_inactive);

                }


            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    buttonArrayList.get(i).setTextColor(getResources().getColor(R.color.grey));
                    buttonArrayList.get(i).setTypeface(null, Typeface.BOLD);
                    buttonArrayList.get(i).setBackground(getResources().getDrawable(R.drawable.main_strip));
                } else {

                    buttonArrayList.get(i).setTextColor(Color.GREEN);
                    buttonArrayList.get(i).setBackgroundResource(R.drawable.main_strip);

                }


            }

        }
    }

    /**
     * Holds the fragment only through a weak reference, so a pending load does not keep a
     * destroyed fragment in memory.
     */
    private static class StoryLoadTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaItem>>> {

        private final WeakReference<SavedImageStory> storyReference;
        private final boolean videoFiles;

        StoryLoadTask(SavedImageStory storyFragment, boolean videoFiles) {
            storyReference = new WeakReference<>(storyFragment);
            this.videoFiles = videoFiles;
        }

        @Override
        protected HashMap<Integer, List<MediaItem>> doInBackground(Void... params) {
            SavedImageStory story = storyReference.get();
            Context context = story == null ? null : story.getContext();
            // a fragment gone or detached meanwhile has nothing to load for
            if (context == null) return null;
            return story.groupStories(context, videoFiles);
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaItem>> storyMap) {
            super.onPostExecute(storyMap);
            // The view check is needed because showStories touches recyclerView and txt_noitem,
            // which exist only while the view exists.
            if (storyMap == null || storyReference.get() == null || storyReference.get().getView() == null) return;
            storyReference.get().showStories(storyMap, false);
            storyReference.get().storiesByDate = storyMap;
        }
    }

    /**
     * scrollToEmptyItem goes straight to the adapter: loads pass false and the share icon's redraw
     * passes true.
     */
    private void showStories(HashMap<Integer, List<MediaItem>> stories, boolean scrollToEmptyItem) {

        storyAdapter = new GalleryAdapterWhats(stories, mediaItems,getContext(), scrollToEmptyItem, listener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.dashboard_list_span));

        recyclerView.setLayoutManager(gridLayoutManager);

        storyAdapter.setLayoutManager(gridLayoutManager);
        // Hiding headers for empty sections covers the empty section 0 that groupStories leaves
        // when no item is from today.
        storyAdapter.shouldShowHeadersForEmptySections(false);
        storyAdapter.shouldShowFooters(true);


        recyclerView.setAdapter(storyAdapter);

        if (stories.size() == 0) {
            txt_noitem.setVisibility(View.VISIBLE);
        } else {
            txt_noitem.setVisibility(View.GONE);
        }
    }



    /**
     * Highlights one button without resetting the others; it is used to mark the images tab at
     * start.
     */
    public void selectButton(Button button) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            button.setTextColor(getResources().getColor(R.color.grey));
            button.setBackground(getResources().getDrawable(R.drawable.main_strip));
            button.setTypeface(button.getTypeface(), Typeface.BOLD);

        } else {
            button.setTextColor(Color.GREEN);
            button.setBackgroundResource(R.drawable.main_strip);

        }

    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void disableSelection() {
        storyAdapter.setSelectionMode(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        View view = getView();

        deleteIcon = view.findViewById(R.id.status_delete);
        shareIcon = view.findViewById(R.id.status_share);

        if (tabButtons == null) {
            tabButtons = new ArrayList<>();

        }
        // a reused fragment gets new buttons with each view; the old ones are gone
        tabButtons.clear();
        imagesButton = view.findViewById(R.id.status_images);
        videoButton = view.findViewById(R.id.status_video);
        // Each new view starts on the images tab, which matches selectButton(imagesButton) below.
        videoSelected = false;

        tabButtons.add(imagesButton);
        tabButtons.add(videoButton);

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               storyAdapter.performActionDelete();
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The grid is rebuilt from the last loaded map, without fetching files again.
                // Right after onResume that map is empty until the load finishes.
                setActionsVisible(false);
                storyAdapter.shareFiles();
                showStories(storiesByDate, true);
            }
        });

        selectButton(imagesButton);
        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelected = false;
                updateTabStyles(tabButtons, v.getId());
                setActionsVisible(false);

                try {
                    // Each click starts a new task, and any exception thrown while starting it is
                    // dropped. Two quick clicks can run two loads, and whichever finishes last
                    // decides what is shown.
                    new StoryLoadTask(SavedImageStory.this, false).execute();
                } catch (Exception e) {
                }

            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelected = true;
                setActionsVisible(false);
                updateTabStyles(tabButtons, v.getId());

                try {
                    new StoryLoadTask(SavedImageStory.this, true).execute();
                } catch (Exception e) {
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1990 together with RESULT_OK triggers a reload, and it always loads
        // videos, whichever tab is active.
        if (requestCode == 1990 && resultCode == Activity.RESULT_OK) {
            try {
                new StoryLoadTask(SavedImageStory.this, true).execute();
            } catch (Exception e1) {
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallary_wsapp, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Because the event is sticky, the last posted TimestampHolder is delivered again each time
     * the fragment registers in onStart. Ordered main-thread delivery runs this method on the UI
     * thread after the poster has returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onEvent(TimestampHolder timestampHolder) {
        System.out.println("" + timestampHolder.getTimestamp());

        if (timestampHolder.getTimestamp() == 9897) {
            setActionsVisible(false);
            if (videoSelected) {
                new StoryLoadTask(this, true).execute();
            } else {
                new StoryLoadTask(this, false).execute();
            }

        }
        // The holder is set to zero after it is handled, so the same sticky instance, delivered
        // again at the next onStart, does not trigger a second reload.
        timestampHolder.setTimestamp(0L);

    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            new StoryLoadTask(SavedImageStory.this, videoSelected).execute();
        } catch (Exception e) {
        }
        // Cleared after the load has started. The task's onPostExecute runs later on the main
        // thread and sets the field again.
        storiesByDate = new HashMap<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Removing the sticky StatusEvent on stop means it is not delivered to the next subscriber
        // that registers.
        StatusEvent storyIndexMessage = EventBus.getDefault().getStickyEvent(StatusEvent.class);

        if (storyIndexMessage != null) {
            EventBus.getDefault().removeStickyEvent(storyIndexMessage);
        }

    }

    /**
     * Needs onActivityCreated to have run first, because the icon fields are set there.
     */
    public void setActionsVisible(boolean visible) {
        if (visible) {
            deleteIcon.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);

        } else {
            deleteIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
        }
    }


}
