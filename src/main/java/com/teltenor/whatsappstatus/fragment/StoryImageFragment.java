/*
 * Shows a three-column grid of status files, either images or videos, fed by a MediaFileLoader
 * that reports back through onFilesLoaded. The fragment is retained, so its adapter, tab index and
 * tab list outlive rebuilds of the view, while onCreateView and onViewCreated attach the buttons
 * and the recycler to each new view. Switching tabs restyles the buttons and calls setup, which
 * replaces the loader with one for the chosen kind and starts it; onResume restarts the current
 * loader. Each non-empty result updates counters kept by ActivityHelper before the adapter
 * receives the files.
 */
package com.teltenor.whatsappstatus.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.ActivityHelper;

import app.status.callback.ContextAwareFileListener;
import app.status.callback.FileListListener;
import app.status.fragment.StatusFragment;
import app.status.gallery.GalleryAdapter;
import app.status.listener.SelectionListener;
import app.status.scan.MediaFileLoader;

import java.io.File;
import java.util.ArrayList;

public class StoryImageFragment extends StatusFragment implements FileListListener {

    /**
     * This is the adapter from app.status.gallery, not the GalleryAdapter in this package. It is
     * created once in onCreate and reused for every view.
     */
    public GalleryAdapter adapter;
    @BindView(R.id.all_post)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_status)
    TextView tv_no_status;
    private ContextAwareFileListener loader;
    Button imagesButton;
    Button videoButton;
    private ArrayList<Button> tabButtons;
    /**
     * 0 means images and any other value means videos. The value survives view rebuilds because
     * the fragment is retained.
     */
    private int tabIndex = 0;
    private SelectionListener listener;
    private ActivityHelper prefs;

    /**
     * Marks the button with the matching id as active and all other buttons as inactive, the same
     * styling as in the saved-stories fragment.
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

    @Override
    public void onFilesLoaded(ArrayList<File> files) {
        // A null list and an empty list both show the no-status text, and leave the adapter and
        // the counters untouched.
        if (files != null && files.size() > 0) {
            tv_no_status.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Example: with a last count of 5, a list of 5 files sets the unchanged flag, and a
            // list of 7 files clears it.
            if (prefs.getLastCount() == files.size()) {
                prefs.setCountUnchanged(true);
            } else {

                prefs.setCountUnchanged(false);

            }

            prefs.setLastCount(files.size());

            // hasNewItems is only ever raised here, never cleared. With a known count of 5, a list
            // of 7 files sets it and the known count becomes 7, so a later list of 7 leaves the
            // flag as it was.
            if (files.size() > prefs.getKnownCount()) {
                prefs.setHasNewItems(true);
            }

            prefs.setKnownCount(files.size());
            adapter.setFiles(files);
        } else {
            tv_no_status.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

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


    /**
     * Index 0 loads images (false) and any other index loads videos. The new loader starts at once
     * with the current activity. The listener passed in is only stored in the field.
     */
    public void setup(int index, SelectionListener listener) {
        tabIndex = index;
        this.listener = listener;

        if (index == 0) {
            loader = new MediaFileLoader(this, false);
            loader.onContextAvailable(getActivity());
        } else {
            loader = new MediaFileLoader(this, true);
            loader.onContextAvailable(getActivity());
        }

    }


    public void clearSelection() {
        adapter.clearSelection(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter, the loader and tabIndex across configuration
        // changes.
        setRetainInstance(true);

        if (getActivity() != null) {
            prefs = new ActivityHelper(getActivity());
        }
        loader = new MediaFileLoader(this, false);
        // The adapter receives the listener field's value as it is at this point, which is before
        // any call to setup.
        adapter = new GalleryAdapter(getActivity(), listener);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        if (tabButtons == null) {
            tabButtons = new ArrayList<>();

        }
        // the retained fragment gets new buttons with each view; the old ones are gone
        tabButtons.clear();
        imagesButton = rootView.findViewById(R.id.status_images);
        videoButton = rootView.findViewById(R.id.status_video);

        tabButtons.add(imagesButton);
        tabButtons.add(videoButton);

        return rootView;

    }


    @Override
    public void onResume() {
        super.onResume();

        // Calls the current loader again with the activity, the same call setup makes when it
        // starts a load.
        loader.onContextAvailable(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here rather than in onCreateView means recyclerView and tv_no_status are null
        // until this point.
        ButterKnife.bind(this, view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The saved tab is highlighted and its loader recreated, so a rebuilt view shows the same
        // kind of media as before.
        selectButton(tabIndex == 0 ? imagesButton : videoButton);

        if (tabIndex == 0) {
            loader = new MediaFileLoader(this, false);
            loader.onContextAvailable(getActivity());
        } else {
            loader = new MediaFileLoader(this, true);
            loader.onContextAvailable(getActivity());
        }


        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is restyled first, then setup switches the loader and starts the load
                // for that tab.
                updateTabStyles(tabButtons, v.getId());
                setup(0, listener);
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabStyles(tabButtons, v.getId());
                setup(1, listener);
            }
        });

    }

    /**
     * Bound to the view with id fab through the generated binding, which forwards debounced clicks
     * here; the method body does nothing.
     */
    @OnClick
    void onFabClicked(View view) {

    }
}
