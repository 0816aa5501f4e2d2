/*
 * Shows the saved stories in two swipeable tabs, images and videos, each page backed by a
 * VideoFragment. onCreate sets the toolbar title, attaches a two-page adapter to the ViewPager and
 * links the TabLayout to it, so the tab titles come from getPageTitle. It also clears the
 * new-saved flag that NotificationStoryActivity sets after a successful save, marking saved
 * stories as seen.
 */
package com.teltenor.whatsappstatus.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.fragment.VideoFragment;
import com.teltenor.whatsappstatus.helper.ActivityHelper;

public class OwnGallary extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager pager;
    PagerAdapter adapter;
    private ActivityHelper prefHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.saved_story));
        toolbar.setTitleTextColor(Color.WHITE);
        // Must be created before the final line of onCreate uses it to clear the flag.
        prefHelper=new ActivityHelper(this);
        setSupportActionBar(toolbar);
        pager = findViewById(R.id.pager);
        // The page count 2 must not exceed the titles array length, or getPageTitle(position) throws
        // ArrayIndexOutOfBoundsException.
        adapter = new TabsPagerAdapter(getSupportFragmentManager(), 2);
        pager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page and keeps the selected tab and page
        // in step in both directions.
        tabLayout.setupWithViewPager(pager);
        prefHelper.setNewSaved(false);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only for a page whose fragment is not already there.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {
        int pageCount = 0;
        /**
         * Built when the adapter is constructed, using the enclosing activity's resources; index 0
         * is the images title and index 1 the video title, matching getItem.
         */
        String[] titles = new String[]{getResources().getString(R.string.images), getResources().getString(R.string.video)};

        TabsPagerAdapter(FragmentManager fm, int pagecount) {
            super(fm);
            this.pageCount = pagecount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


        /**
         * Indices 0 and 1 each get a new VideoFragment, the images page with the "images" argument
         * so that it lists the saved images. Any other index gets null, so pageCount must stay at
         * most 2.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Bundle args = new Bundle();
                args.putBoolean("images", true);
                Fragment images = new VideoFragment();
                images.setArguments(args);
                return images;
            } else if (position == 1) {
                return new VideoFragment();
            }
            return null;
        }

    }


}
