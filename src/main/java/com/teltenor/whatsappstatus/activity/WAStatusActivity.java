/*
 * Hosts the status viewer. A bottom navigation bar switches between the image tab (0), the video
 * tab (1) and the saved tab (2): one shared story fragment serves tabs 0 and 1, and a separate
 * saved fragment serves tab 2. The fragments report selection changes back through
 * SelectionListener, which hides the bottom bar and shows a toolbar of save, share, repost and
 * delete actions, each dispatched on selectedTab to the matching fragment's adapter. Back press,
 * delete and onResume each leave selection mode by restoring the title, hiding the toolbar and
 * showing the bottom bar again.
 */
package com.teltenor.whatsappstatus.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.teltenor.supdate.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltenor.whatsappstatus.fragment.SavedImageStory;
import com.teltenor.whatsappstatus.fragment.StoryImageFragment;
import com.teltenor.whatsappstatus.receiver.AlarmManagerBroadCastReceiver;

import app.status.listener.SelectionListener;
import engine.app.adshandler.AdManager;
import engine.app.analytics.AnalyticsTracker;

public class WAStatusActivity extends androidx.appcompat.app.AppCompatActivity  implements SelectionListener{

    private LinearLayout adContainer;

    private StoryImageFragment storyFragment;
    private SavedImageStory savedFragment;

    /**
     * Index of the current tab: 0 is images, 1 is videos, 2 is saved. Save, share, repost, back
     * press, onResume and onSelectionModeChanged all branch on it, so it is set before
     * showFragment or showSavedFragment runs.
     */
    private int selectedTab = 0;
    private ImageView backButton, downloadButton, shareButton, repostButton, deleteButton;
    private TextView titleView;
    private LinearLayout menuLayout;
    private BottomNavigationView bottomNavigation;

    /**
     * Each known item logs an analytics event, requests a full-screen ad, records the tab and
     * swaps the fragment, then returns true so the bar marks the item as selected. An unknown id
     * returns false and leaves the bar unchanged.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_image:
                    AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Bottom_Images");
                    AdManager.getInstance().showFullAds(WAStatusActivity.this, false);
                    selectedTab = 0;
                    showFragment(selectedTab);
                    return true;
                case R.id.action_video:
                    AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Bottom_Videos");
                    AdManager.getInstance().showFullAds(WAStatusActivity.this, false);
                    selectedTab = 1;
                    showFragment(selectedTab);
                    return true;
                case R.id.action_wa_download:
                    AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Bottom_Downloaded");
                    AdManager.getInstance().showFullAds(WAStatusActivity.this, false);
                    selectedTab = 2;
                    showSavedFragment();
                    return true;
            }
            return false;
        }
    };

    /**
     * Deletes through the saved fragment's adapter, then puts back the recent-status title and the
     * bottom bar. The delete button is made visible by onSelectionModeChanged only on tab 2, the
     * tab whose fragment showSavedFragment creates.
     */
    private void deleteSelected(){
        savedFragment.storyAdapter.performActionDelete();
        titleView.setText(""+getResources().getString(R.string.recent_status));
        menuLayout.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    private void saveStatuses(){
        new SaveStatusTask().execute();
    }

    /**
     * Saves the selected images or videos for tabs 0 and 1, with a progress dialog opened in
     * onPreExecute and closed in onPostExecute. Tab 2 is not handled here, because
     * onSelectionModeChanged hides the download button on that tab.
     */
    private final class SaveStatusTask extends AsyncTask<Void,Void,String> {

        private ProgressDialog dialog;

        @Override
        protected String doInBackground(Void... args){
            dialog.show();
            if(selectedTab==0) {
                if (storyFragment != null) {
                    storyFragment.adapter.saveSelectedImages();
                }
            }else if(selectedTab==1) {
                if (storyFragment != null) {
                    storyFragment.adapter.saveSelectedVideos();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(dialog.isShowing()) dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(WAStatusActivity.this, null, "Please Wait...");
            super.onPreExecute();
        }
    }


    /**
     * A first press leaves selection mode if the current tab's adapter is in it. Only a press made
     * with no selection active finishes the activity. If the relevant fragment is null, the press
     * does nothing.
     */
    private void handleBackPress() {
        if(selectedTab==2){
            if (savedFragment != null){

                if (savedFragment.storyAdapter.selectionMode) {

                    savedFragment.disableSelection();
                    titleView.setText(""+getResources().getString(R.string.recent_status));
                    menuLayout.setVisibility(View.GONE);
                    bottomNavigation.setVisibility(View.VISIBLE);

                } else {
                    finish();
                }
            }

        }else{

            if (storyFragment != null) {

                if (storyFragment.adapter.selectionMode) {

                    storyFragment.clearSelection();
                    titleView.setText(""+getResources().getString(R.string.recent_status));
                    menuLayout.setVisibility(View.GONE);
                    bottomNavigation.setVisibility(View.VISIBLE);

                } else {
                    finish();
                }
            }

        }
    }

    /**
     * The saved fragment is created once and reused, so its adapter state lasts across tab
     * switches. commit queues the transaction rather than running it at once, so setListener still
     * runs before the transaction executes.
     */
    private void showSavedFragment(){

        if(savedFragment==null)
        {
            savedFragment = new SavedImageStory();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, savedFragment, "StoryImageFragment");
        transaction.commit();

        savedFragment.setListener(this);

    }

    /**
     * Tabs 0 and 1 call the same adapter method because one StoryImageFragment serves both. Tab 2
     * uses the saved adapter's shareSelectedMedia instead.
     */
    private void repost(){

        if(selectedTab==0) {
            if (storyFragment != null) {
                storyFragment.adapter.shareSelectedStories();
                return;
            }
        }

        if(selectedTab==1) {
            if (storyFragment != null) {
                storyFragment.adapter.shareSelectedStories();
                return;
            }
        }

        if( selectedTab==2) {
            if (savedFragment != null) {
                savedFragment.storyAdapter.shareSelectedMedia();
            }
        }
    }

    /**
     * Uses the same tab dispatch as repost: shareSelectedImages for both live tabs and shareFiles
     * for saved files.
     */
    private void share(){

        if(selectedTab==0) {
            if (storyFragment != null) {
                storyFragment.adapter.shareSelectedImages();
                return;
            }
        }

        if(selectedTab==1) {
            if (storyFragment != null) {
                storyFragment.adapter.shareSelectedImages();
                return;
            }
        }

        if( selectedTab==2) {
            if (savedFragment != null) {
                savedFragment.storyAdapter.shareFiles();
            }
        }


    }

    /**
     * One StoryImageFragment serves both media tabs. setup with the position (0 or 1) decides
     * which media it lists and registers this activity as its listener.
     */
    public void showFragment(int position){

        if(storyFragment==null)
        {
            storyFragment = new StoryImageFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, storyFragment, StoryImageFragment.class.getSimpleName());
        transaction.commit();

        // Called on every switch because the single instance is reused, so going from tab 0 to tab
        // 1 reconfigures that fragment with position 1 instead of creating a new one.
        storyFragment.setup(position,this);

    }

    /**
     * The new-status check runs every 3 hours, its default window. It is set once and found again
     * with FLAG_NO_CREATE; request code 1 keeps it apart from the update check's alarm.
     */
    private void scheduleStatusAlarm() {
        Intent intent = new Intent(this, AlarmManagerBroadCastReceiver.class);
        // 3 * INTERVAL_HOUR is 3 * 3,600,000 = 10,800,000 ms, used as both the first delay and the
        // period. RTC does not wake the device, so an alarm that falls due while the device sleeps
        // waits until it wakes.
        if (PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (3 * AlarmManager.INTERVAL_HOUR), (3 * AlarmManager.INTERVAL_HOUR), pendingIntent);
        }
    }

    /**
     * Only switching selection on is handled here; the activity itself turns selection off in back
     * press, delete and onResume. On tab 2 the delete button replaces the download button.
     */
    @Override
    public void onSelectionModeChanged(boolean isSelectionModeOn) {
        if (isSelectionModeOn) {
            menuLayout.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility( View.GONE);
            if(selectedTab==2) {
                deleteButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            }else{
                deleteButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onSelectedCountChanged(int countSelected) {
        // Replaces the title with the live count, for example "Selected: 3". Each path that leaves
        // selection mode restores the recent-status title.
        titleView.setText("Selected: " + countSelected);
    }

    @Override
    public void onBackPressed() {

        handleBackPress();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_a_status);
        backButton = findViewById(R.id.iv_back);
        menuLayout = findViewById(R.id.menu_layout);
        titleView = findViewById(R.id.tv_title);
        downloadButton = findViewById(R.id.iv_download);
        shareButton = findViewById(R.id.iv_share);
        repostButton = findViewById(R.id.iv_repost);
        adContainer = findViewById(R.id.adswastatus);
        deleteButton = findViewById(R.id.iv_delete);


        adContainer.addView(AdManager.getInstance().getBannerView(this));

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);
        // Opens tab 0 (images) first, because selectedTab starts at 0 and is not restored from
        // savedInstanceState.
        showFragment(selectedTab);
        scheduleStatusAlarm();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so the toolbar back icon leaves selection mode the
                // same way the system back key does.
                onBackPressed();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Save");
                saveStatuses();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Share");
                share();
            }
        });

        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Status");
                repost();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Imagepreview_Delete");
                deleteSelected();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves any active selection on return, for example after coming back from a share
        // chooser, so the toolbar and bottom bar match a fresh state. Unlike handleBackPress, this
        // checks the adapters for null, since a fragment may not have built its adapter yet.
        if(selectedTab==2){
            if (savedFragment != null){
                if(savedFragment.storyAdapter != null && savedFragment.storyAdapter.selectionMode) {

                    savedFragment.disableSelection();
                    titleView.setText(""+getResources().getString(R.string.recent_status));
                    menuLayout.setVisibility(View.GONE);
                    bottomNavigation.setVisibility(View.VISIBLE);
                }
            }

        }else{

            if (storyFragment != null) {
                if(storyFragment.adapter != null && storyFragment.adapter.selectionMode){

                    storyFragment.clearSelection();
                    titleView.setText(""+getResources().getString(R.string.recent_status));
                    menuLayout.setVisibility(View.GONE);
                    bottomNavigation.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
