/*
 * Hosts a ViewPager with a single UpdatePagerAdapter page and lets the enclosing screen search,
 * replace or read that page's app list. getCurrentList, filterPages and updateList first check
 * that the current page is a TentativeUpdateFragment and otherwise do nothing; in that case
 * getCurrentList returns null. The pager is set up in onActivityCreated, after onCreateView has
 * inflated the layout. reloadPager and onActivityResult swap in a new adapter.
 */
package com.teltenor.supdate.versionservice.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import com.teltenor.supdate.versionservice.app.fragment.TentativeUpdateFragment;
import engine.app.adshandler.AdManager;
import app.status.fragment.StatusFragment;

import java.util.List;

public class SoftwareUpdateFragment extends StatusFragment implements View.OnClickListener {


    private TextView totalCountView;
    private String searchQuery;
    private List<AppInfo> appList;

    public UpdatePagerAdapter pagerAdapter;

    private ViewPager pager;

    public List<AppInfo> getCurrentList() {
        List<AppInfo> list = null;
        // Returns null when the current page is not a TentativeUpdateFragment; otherwise returns
        // the list held by that fragment.
        if (pagerAdapter.getItem(pager.getCurrentItem()) instanceof TentativeUpdateFragment) {
            list = pagerAdapter.getFragmentList();
        }

        return list;
    }

    /**
     * Only stored here; it is passed to the adapter built by the next reloadPager.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * Sets a new UpdatePagerAdapter on the pager, which creates a new TentativeUpdateFragment, and
     * passes the stored query and the list last given to updateList.
     */
    public void reloadPager() {
        UpdatePagerAdapter newAdapter = new UpdatePagerAdapter(getActivity().getSupportFragmentManager(), searchQuery, 1, appList);
        pager.setAdapter(newAdapter);
    }

    public void filterPages(String query) {
        if (pagerAdapter.getItem(pager.getCurrentItem()) instanceof TentativeUpdateFragment) {
            pagerAdapter.applySearch(query);
        }
    }

    public void updateList(List<AppInfo> list) {
        if (pagerAdapter.getItem(pager.getCurrentItem()) instanceof TentativeUpdateFragment) {
            // Kept in appList so that a later reloadPager passes it on, and shown at once through
            // the adapter's setList.
            appList = list;
            pagerAdapter.setList(list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        UpdatePreferences updateStore = new UpdatePreferences(getContext());
        // totalcount is looked up in the activity's layout, not in this fragment's view.
        totalCountView = getActivity().findViewById(R.id.totalcount);
        pager = view.findViewById(R.id.pager);
        // Uses the activity's FragmentManager and a single page.
        pagerAdapter = new UpdatePagerAdapter(getActivity().getSupportFragmentManager(), searchQuery, 1, appList);
        pager.setAdapter(pagerAdapter);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Obtain the FirebaseAnalytics instance.
        AdManager.getInstance().showFullAds(getActivity(), false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 74, a non-OK result always reloads. An OK result reloads only when data
        // carries "isUninstalled" or "isFromUpdate"; otherwise the pager is kept as it is.
        if (requestCode == 74) {
            if (resultCode == Activity.RESULT_OK) {

                if (data!=null && data.hasExtra("isUninstalled")) {
                    reloadPager();
                } else if (data!=null && data.hasExtra("isFromUpdate")) {
                    reloadPager();
                }
            } else {
                reloadPager();
            }
        }

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_softwareupdate, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
