/*
 * Pager adapter that returns one TentativeUpdateFragment, created in the constructor, for every
 * position. It forwards list, search and read calls from SoftwareUpdateFragment straight to that
 * fragment.
 */
package com.teltenor.supdate.versionservice.app;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.versionservice.app.fragment.TentativeUpdateFragment;

import java.util.List;

public class UpdatePagerAdapter extends FragmentStatePagerAdapter {
    private TentativeUpdateFragment contentFragment;
    private int pageCount;

    public UpdatePagerAdapter(FragmentManager fm, String query, int pages, List<AppInfo> appList) {
        // pages is passed both as the page count and as FragmentStatePagerAdapter's behavior
        // argument; the value 1 used by the callers is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
        super(fm, pages);
        pageCount = pages;
        contentFragment = new TentativeUpdateFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position returns the same instance, which is why the list and search methods can
        // address contentFragment directly.
        return contentFragment;
    }

    List<AppInfo> getFragmentList() {
        return contentFragment.getAppList();
    }

    /**
     * A null or empty query filters with "". The fragment's views must exist already, because the
     * empty-state text and the list are toggled from adapter.isEmpty.
     */
    void applySearch(String query) {
        if (TextUtils.isEmpty(query)) {
            contentFragment.adapter.filterByQuery("");
        } else {
            contentFragment.adapter.filterByQuery(query);
        }
        if (contentFragment.adapter.isEmpty) {
            contentFragment.noAppsText.setVisibility(View.VISIBLE);
            contentFragment.appListView.setVisibility(View.GONE);
        } else {
            contentFragment.appListView.setVisibility(View.VISIBLE);
            contentFragment.noAppsText.setVisibility(View.GONE);
        }

    }

    /**
     * Delegates to the fragment's showApps.
     */
    void setList(List<AppInfo> list) {
        contentFragment.showApps(list);
    }

    public interface ListCallback {
        void onListReady(List<AppInfo> mList);
    }
}
