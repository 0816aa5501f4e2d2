/*
 * Shows the media of the story folder as a grid grouped by day, or hands off to the video player
 * instead. Each onResume registers a local receiver for "custom-event-name", and the boolean
 * "message" extra of any broadcast is copied into videoRequested. If that flag is set, the resume
 * launches VideoActivity and skips the scan. Otherwise a GroupFilesTask groups the files off the
 * main thread, and its onPostExecute builds a fresh GalleryAdapter for the RecyclerView. onPause
 * cancels that task, and onDestroy unregisters the receiver.
 */
package com.teltenor.whatsappstatus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.ActivityHelper;
import com.teltenor.whatsappstatus.helper.DateUtils;
import com.teltenor.whatsappstatus.helper.MediaFetcher;
import com.teltenor.whatsappstatus.helper.MediaItem;
import com.teltenor.whatsappstatus.video.VideoActivity;

import app.status.StoryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the .mp4 files (or, with the "images" argument, the images) of one storage folder in a
 * grid, grouped by day. A local broadcast can make the next resume open VideoActivity instead of
 * reloading the list.
 */
public class VideoFragment extends Fragment {
    /**
     * Replaced by a new adapter each time a scan finishes, and null until the first scan does.
     */
    public GalleryAdapter galleryAdapter;
    private RecyclerView recyclerView;
    private TextView noItemText;
    /**
     * Set to the host activity in onCreateView and used by onResume to reach
     * LocalBroadcastManager, so it depends on the view being created before the fragment resumes.
     */
    private Context context;
    /**
     * Both flags are passed to every new adapter in onPostExecute and nothing here changes them,
     * so empty sections get no header and footers are shown.
     */
    private boolean showHeadersForEmptySections;
    private boolean showFooters = true;
    /**
     * The extra defaults to false when absent. The flag acts only at the next onResume, and the
     * receiver stays registered while paused because only onDestroy unregisters it.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Boolean message = intent.getBooleanExtra("message", false);
                System.out.println("12345 got the message " + message);
                videoRequested = message;
            }
        }
    };
    /**
     * One-shot flag: onResume clears it right after starting VideoActivity, so one true broadcast
     * opens the player once.
     */
    boolean videoRequested;
    private List<MediaItem> mediaFiles = new ArrayList<>();
    /**
     * Last task started by onResume, kept so that onPause can cancel it. It is null before the
     * first resume.
     */
    private GroupFilesTask groupFilesTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration that each resume performs.
        unregisterMessageReceiver(getActivity());
    }

    // Splits the videos (newest first) into consecutive groups that share the same day.
    private HashMap<Integer, List<MediaItem>> groupFilesByDate() {
        // The list arrives sorted newest first, and the grouping below depends on that order. With
        // the "images" argument the saved images are listed instead.
        List<MediaItem> galleryFinalList = getArguments() != null && getArguments().getBoolean("images")
                ? MediaFetcher.listMediaFiles(getActivity(), StoryUtils.getStoryDirectory(getActivity()), false)
                : MediaFetcher.listVideoFiles(getActivity(), StoryUtils.getStoryDirectory(getActivity()));

        System.out.println("m galler final list is hereqwqwqw " + galleryFinalList.size());

        HashMap<Integer, List<MediaItem>> myGalleryHashMap = new HashMap<>();
        int counter = 0;
        // sameDay starts at the current time, so key 0 stands for today. If the newest file is not
        // from today, key 0 keeps an empty list and that file opens key 1. With captions for
        // today, today and yesterday, the result is key 0 = [today, today] and key 1 =
        // [yesterday].
        String sameDay = Long.toString(System.currentTimeMillis());
        List<MediaItem> myGallerySameDateList = new ArrayList<>();
        List<MediaItem> owndatalist = new ArrayList<>();
        for (int i = 0; i < galleryFinalList.size(); i++) {
            if (DateUtils.isSameDay(sameDay, galleryFinalList.get(i).getCaption())) {
                myGallerySameDateList.add(galleryFinalList.get(i));

                owndatalist.add(galleryFinalList.get(i));
            } else {
                // A change of day stores the open group under its counter key and starts a new
                // group led by this file, whose day becomes the one to match.
                myGalleryHashMap.put(counter, myGallerySameDateList);
                counter++;
                myGallerySameDateList = new ArrayList<>();
                myGallerySameDateList.add(galleryFinalList.get(i));
                sameDay = galleryFinalList.get(i).getCaption();
            }
            // The open group is stored only after the last item. With no files the loop never runs
            // and the map stays empty.
            if (i == galleryFinalList.size() - 1) {
                myGalleryHashMap.put(counter, myGallerySameDateList);
            }
        }

        System.out.println("here is the final size owngallery " + owndatalist.size());
        System.out.println("here is the final size holder " + myGallerySameDateList.size());

        return myGalleryHashMap;
    }

    /**
     * Any failure while unregistering is printed and dropped, so onDestroy does not throw from
     * here.
     */
    public void unregisterMessageReceiver(Context context) {

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            System.out.println("VideoFragment.unregister" + e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.video_fragment, container, false);
        new ActivityHelper(getActivity());
        recyclerView = view.findViewById(R.id.recycler_View);
        noItemText = view.findViewById(R.id.txt_noitem);
        LinearLayout bannerLayout = view.findViewById(R.id.adsbanner);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            // A registration failure is swallowed, and the resume still goes on to the player
            // launch or the scan.
            LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, new IntentFilter("custom-event-name"));
        } catch (Exception e) {

        }

        // When a broadcast asked for the player, this resume does not reload the list. The extras
        // pass "0" as the video and name this fragment as the caller.
        if (videoRequested) {
            startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("video", "0").putExtra("calling_activity", "videofragment"));
            videoRequested = false;
        } else {
            (groupFilesTask = new GroupFilesTask()).execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A scan still running is dropped, so its result never reaches a fragment that has left;
        // the next resume starts a new one.
        if (groupFilesTask != null) groupFilesTask.cancel(false);
    }


    /**
     * doInBackground runs groupFilesByDate on a worker thread, and onPostExecute builds the grid
     * on the main thread.
     */
    private class GroupFilesTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaItem>>> {

        @Override
        protected HashMap<Integer, List<MediaItem>> doInBackground(Void... voids) {
            return groupFilesByDate();
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaItem>> result) {
            super.onPostExecute(result);

            // A new adapter is built for each result instead of updating the old one, so the grid
            // shows exactly the latest scan.
            galleryAdapter = new GalleryAdapter(result, getActivity(), VideoFragment.this);
            // The column count comes from the dashboard_list_span integer resource, so it can vary
            // with resource qualifiers.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_list_span));
            recyclerView.setLayoutManager(gridLayoutManager);
            galleryAdapter.setLayoutManager(gridLayoutManager);
            galleryAdapter.shouldShowHeadersForEmptySections(showHeadersForEmptySections);
            galleryAdapter.shouldShowFooters(showFooters);
            recyclerView.setAdapter(galleryAdapter);
            // The map is empty only when the folder has no files of the page's kind.
            if (result.size() == 0) {
                noItemText.setVisibility(View.VISIBLE);
            } else {
                noItemText.setVisibility(View.GONE);
            }
            System.out.println("here is the final size my gallery adap " + result.size());
        }
    }

}
