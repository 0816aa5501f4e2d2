package com.teltenor.supdate.mtools.appupdate.v2.tabs;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.facebook.FacebookSdk;

import engine.app.analytics.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are added through addFragment. The tab order is the order of those
 * calls.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // Logs which tab is shown and returns its fragment
    @Override
    public Fragment getItem(int position) {

        // Logs an event each time a page fragment is requested. Every position past 1 counts as
        // the system tab.
        if (position == 0) {
            AnalyticsTracker.trackEvent(FacebookSdk.getApplicationContext(), "Dash_Bottom_Pending");
        } else if (position == 1) {
            AnalyticsTracker.trackEvent(FacebookSdk.getApplicationContext(), "Dash_Bottom_Downloaded");
        } else {
            AnalyticsTracker.trackEvent(FacebookSdk.getApplicationContext(), "Dash_Bottom_System");
        }
        return fragments.get(position);

    }

    // After a recreation the pager shows the fragments the manager restored, not the ones added
    // anew, so those are kept for getItem instead.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    /**
     * Keeps fragments and titles the same length. The page count comes from fragments, while
     * titles are read by the same index.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

}
