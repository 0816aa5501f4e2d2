/*
 * Shows one category of installed apps in a ListView and rebuilds the list whenever FetchData's
 * loading flag changes. The update page filters FetchData's full list through applySuccessValue,
 * and the other pages copy the system or user list. showApps swaps in a fresh AppListAdapter each
 * time. The sort sheet opened by showFilter reports back through onListSorted, which reorders only
 * the adapter.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.v2.filter.SortFilterDialogFragment;
import com.teltenor.supdate.updateversion.FetchData;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of apps ("Update Found", "Downloaded Apps" or "System Apps") from FetchData's live
 * data, shown through AppListAdapter. The page on screen writes its count into the host's
 * totalcount; the sort sheet sorts the list shown.
 */
public class AppListFragment extends Fragment implements AppListAdapter.ItemsListener {
    private String category;
    private List<AppInfo> apps = new ArrayList<>();
    private AppListAdapter adapter;
    private ListView listView;

    /**
     * The category goes into the arguments Bundle so it survives the system recreating the
     * fragment, which a constructor field would not.
     */
    public static AppListFragment newInstance(String category) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        category = getArguments().getString("category");
        listView = view.findViewById(R.id.app_list);
        listView.setEmptyView(view.findViewById(R.id.no_apps));
        // The scan publishes the lists when the check starts and the results when it ends.
        FetchData.INSTANCE.getLoadingLiveData().observe(getViewLifecycleOwner(), loading -> {
            // Any category other than "Update Found" goes to refreshApps, which treats everything
            // except "System Apps" as the user list.
            if (category.equals("Update Found")) refreshUpdates(category);
            else refreshApps(category);
        });
        return view;
    }

    public void refreshApps(String category) {
        MutableLiveData<ArrayList<AppInfo>> data = category.equals("System Apps")
                ? FetchData.INSTANCE.getSystemAppsLiveData() : FetchData.INSTANCE.getUserAppsLiveData();
        // Missing live data or a missing value shows an empty list, and the ListView then shows
        // its empty view. Otherwise a copy is shown, so changes made through the adapter don't
        // reach FetchData's list.
        showApps(data == null || data.getValue() == null ? new ArrayList<>() : new ArrayList<>(data.getValue()));
    }

    /**
     * FetchData drops the apps whose version is current or varies with device from its list; of
     * those left, the ones the server answered for are the updates.
     */
    public void refreshUpdates(String category) {
        MutableLiveData<ArrayList<AppInfo>> data = FetchData.INSTANCE.getAllAppsLiveData();
        List<AppInfo> updates = new ArrayList<>();
        if (data != null && data.getValue() != null) {
            List<AppInfo> all = data.getValue();
            // Walking from the last index down means that if a call removes entry i, the entries
            // still to visit, all below i, keep their indices.
            for (int i = all.size() - 1; i >= 0; i--) {
                FetchData.INSTANCE.applySuccessValue(all.get(i).getPackageName(), category, i);
            }
            for (AppInfo app : all) {
                // Here only the returned string matters: an app is kept when that string is not
                // empty.
                if (!FetchData.INSTANCE.applySuccessValue(app.getPackageName(), "", 0).isEmpty()) updates.add(app);
            }
        }
        showApps(updates);
    }

    // Before its view exists (a deep link selects the page in the host's onCreate) the page has
    // nothing to show; onCreateView shows the list.
    private void showApps(List<AppInfo> list) {
        if (listView == null) return;
        apps = list;
        adapter = new AppListAdapter(getActivity(), apps, category);
        listView.setAdapter(adapter);
        // The count lives in the host activity's layout, so it is looked up there. A ViewPager's
        // adapter sets menu visibility false for pages not shown, so off-screen pages don't
        // overwrite it. Example: 7 apps on the visible page give "Total: 7".
        TextView total = getActivity().findViewById(R.id.totalcount);
        if (total != null && isMenuVisible()) total.setText("Total: " + apps.size());
    }

    public void showFilter(String category) {
        // This fragment fills both listener slots, so the sorted list comes back to onListSorted;
        // the sheet sorts whatever apps holds at that moment.
        SortFilterDialogFragment.newInstance(category, apps, this, this, true, false, false)
                .show(getChildFragmentManager(), "filter");
    }

    @Override
    public void onListSorted(List<AppInfo> items) {
        // Only the adapter's rows change; apps keeps its order and count.
        adapter.updateItems(items);
    }
}
