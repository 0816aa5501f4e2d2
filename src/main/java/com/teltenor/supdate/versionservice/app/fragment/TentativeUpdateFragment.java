/*
 * Shows installed apps that have pending updates, split into a tentative list and a fixed list,
 * with two tabs taken from the host activity to switch between them and three headers that sort by
 * name, size or date. App data comes from the shared FetchData singleton. Its all-apps LiveData
 * fills appList and builds the adapter. Its loading LiveData, once false, stops the refresh
 * spinner and splits the apps again, and pull-to-refresh asks it to reload. The adapter is null
 * until the first non-empty emission, so pushes to it are guarded.
 */
package com.teltenor.supdate.versionservice.app.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.mtools.appupdate.AppListAdapter;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import com.teltenor.supdate.updateversion.FetchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class TentativeUpdateFragment extends Fragment {
    public ListView appListView;
    public TextView noAppsText;
    public AppListAdapter adapter;
    public TextView totalCountText;
    FirebaseAnalytics analytics;
    /**
     * Full list received from FetchData; the sort headers reorder this list in place and hand all
     * of it to the adapter.
     */
    private List<AppInfo> appList;
    private ArrayList<String> fixedNames;
    private ArrayList<String> tentativeNames;
    private UpdatePreferences repository;
    private ProgressDialog progressDialog=null;
    /**
     * Always "Update Found" here; the sort handlers reorder only when it matches, and the same
     * string is passed to each adapter that is built.
     */
    private String updateType = "Update Found";
    private SwipeRefreshLayout swipeRefresh;

    private TextView fixedTab;
    private TextView tentativeTab;

    /**
     * Refilled by partitionApps on each call; the tab handlers and the loading observer hand these
     * same list objects to the adapter.
     */
    private List<AppInfo> fixedApps;
    private List<AppInfo> tentativeApps;
    /**
     * 0 means the tentative tab and 1 the fixed tab; it starts at 0 and changes only through
     * selectTab.
     */
    private int selectedTab;


    TextView nameLabel, dateLabel, sizeLabel;
    ImageView dateArrow, sizeArrow, nameArrow;
    RelativeLayout dateSortLayout, sizeSortLayout, nameSortLayout;
    /**
     * Each flag holds the direction of the next click on its header, not the current one. All
     * start false, so the first click on a header sorts descending. These are boxed Booleans,
     * unboxed in the if tests.
     */
    Boolean dateAscending=false, sizeAscending=false, nameAscending=false;

    /**
     * Wires the three sort headers. Each click greys the other two arrows and labels, highlights
     * its own label, sorts appList by its key in the direction its flag holds, pushes the list to
     * the adapter and flips the flag. Example: the first name click finds nameAscending false, so
     * it sorts Z to A, shows ic_arrow and sets the flag true; the next click sorts A to Z and
     * shows ic_arrow_up.
     */
    private void setupSortHeaders(View view) {
        // Initialize the views
        dateLabel = view.findViewById(R.id.date);
        nameLabel = view.findViewById(R.id.name);
        sizeLabel = view.findViewById(R.id.size);
        dateArrow = view.findViewById(R.id.dateImg);
        sizeArrow = view.findViewById(R.id.sizeImg);
        nameArrow = view.findViewById(R.id.nameImg);
        dateSortLayout = view.findViewById(R.id.dateAsc_Des);
        sizeSortLayout = view.findViewById(R.id.sizeAsc_Des);
        nameSortLayout = view.findViewById(R.id.nameAsc_Des);

        // Set click listener for name sorting
        nameSortLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                sizeArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_unselected));
                dateArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_unselected));

                // Change text colors to indicate which sort is active
                nameLabel.setTextColor(getResources().getColor(R.color.button_color));
                sizeLabel.setTextColor(getResources().getColor(R.color.tab_unselected_color));
                dateLabel.setTextColor(getResources().getColor(R.color.tab_unselected_color));

                // Toggle ascending/descending sort for name
                if (nameAscending) {
                    // Any exception in the sort or the push, for example from a null adapter
                    // before data arrives, is swallowed, and the flag below still flips.
                    try {
                        nameArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        if (updateType.equalsIgnoreCase("Update Found")) {
                            // Sort apps alphabetically
                            Collections.sort(appList, new Comparator<AppInfo>() {
                                public int compare(AppInfo o1, AppInfo o2) {
                                    // Case-insensitive comparison, so "apple" sorts before
                                    // "Banana" instead of capitals coming first.
                                    return o1.getAppName().toString().compareToIgnoreCase(o2.getAppName().toString());
                                }
                            });

                            // Update the adapter with the sorted list
                            adapter.updateItems(appList);
                        }
                    } catch (Exception e) {

                    }
                    nameAscending = false; // Set next sort to descending
                } else {
                    try {
                        nameArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow));
                        if (updateType.equalsIgnoreCase("Update Found")) {
                            // Sort apps in reverse alphabetical order
                            Collections.sort(appList, new Comparator<AppInfo>() {
                                public int compare(AppInfo o1, AppInfo o2) {
                                    return o2.getAppName().toString().compareToIgnoreCase(o1.getAppName().toString());
                                }
                            });

                            adapter.updateItems(appList);
                        }
                    } catch (Exception e) {

                    }
                    nameAscending = true; // Set next sort to ascending
                }
            }
        });

        // Set click listener for size sorting
        sizeSortLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                nameArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_unselected));
                dateArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_unselected));

                // Change text colors to indicate which sort is active
                sizeLabel.setTextColor(getResources().getColor(R.color.button_color));
                nameLabel.setTextColor(getResources().getColor(R.color.tab_unselected_color));
                dateLabel.setTextColor(getResources().getColor(R.color.tab_unselected_color));

                // Toggle ascending/descending sort for size
                if (sizeAscending) {
                    try {
                        sizeArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        if (updateType.equalsIgnoreCase("Update Found")) {
                            // Sort apps by size in ascending order
                            Collections.sort(appList, new Comparator<AppInfo>() {
                                public int compare(AppInfo o1, AppInfo o2) {
                                    // Sizes are compared as longs with compareTo, which avoids the
                                    // overflow that subtracting them could cause.
                                    return Long.valueOf(o1.getFileSize()).compareTo(o2.getFileSize());
                                }
                            });

                            adapter.updateItems(appList);
                        }
                    } catch (Exception e) {

                    }

                    sizeAscending = false; // Set next sort to descending
                } else {
                    try {
                        sizeArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow));
                        if (updateType.equalsIgnoreCase("Update Found")) {
                            // Sort apps by size in descending order
                            Collections.sort(appList, new Comparator<AppInfo>() {
                                public int compare(AppInfo o1, AppInfo o2) {
                                    return Long.valueOf(o2.getFileSize()).compareTo(o1.getFileSize());
                                }
                            });

                            adapter.updateItems(appList);
                        }
                    } catch (Exception e) {
                    }
                    sizeAscending = true; // Set next sort to ascending
                }
            }
        });

        // Set click listener for date sorting
        dateSortLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                nameArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_unselected));
                sizeArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_unselected));

                // Change text colors to indicate which sort is active
                dateLabel.setTextColor(getResources().getColor(R.color.button_color));
                nameLabel.setTextColor(getResources().getColor(R.color.tab_unselected_color));
                sizeLabel.setTextColor(getResources().getColor(R.color.tab_unselected_color));

                // Toggle ascending/descending sort for date
                if (dateAscending) {
                    try {
                        dateArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        if (updateType.equalsIgnoreCase("Update Found")) {
                            // Sort apps by date in ascending order
                            System.out.println("inside date asc");
                            Collections.sort(appList, new Comparator<AppInfo>() {
                                public int compare(AppInfo o1, AppInfo o2) {
                                    // Oldest last-modified time first; the descending branch below
                                    // swaps o1 and o2.
                                    return Long.valueOf(o1.getLastModified()).compareTo(Long.valueOf(o2.getLastModified()));
                                }
                            });

                            adapter.updateItems(appList);
                        }
                    } catch (Exception e) {
                    }
                    dateAscending = false; // Set next sort to descending
                } else {
                    try {
                        dateArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow));
                        if (updateType.equalsIgnoreCase("Update Found")) {
                            // Sort apps by date in descending order
                            Collections.sort(appList, new Comparator<AppInfo>() {
                                public int compare(AppInfo o1, AppInfo o2) {
                                    return Long.valueOf(o2.getLastModified()).compareTo(Long.valueOf(o1.getLastModified()));
                                }
                            });
                            adapter.updateItems(appList);
                        }
                    } catch (Exception e) {
                    }
                    dateAscending = true; // Set next sort to ascending
                }
            }
        });
    }

    /**
     * Records the tab and swaps the two backgrounds; only positions 0 and 1 change anything, and
     * any other value leaves all three untouched.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectedTab = 0;
                tentativeTab.setBackgroundResource(R.drawable.shape_round_bg_photo_videos);
                fixedTab.setBackgroundResource(R.drawable.selected_round_bg_photo_videos);
                break;
            case 1:
                selectedTab = 1;
                fixedTab.setBackgroundResource(R.drawable.shape_round_bg_photo_videos);
                tentativeTab.setBackgroundResource(R.drawable.selected_round_bg_photo_videos);
                break;
        }
    }

    /**
     * Clears both lists first, so repeated calls don't duplicate entries. For each package, the
     * value FetchData returns decides the side: an empty string or "Varies with device" goes to
     * tentativeApps, anything else goes to fixedApps. Order within each list follows the input
     * order.
     */
    private void partitionApps(List<AppInfo> appList) {
        tentativeApps.clear();
        fixedApps.clear();
        for (int i = 0; i < appList.size(); i++) {
            String afterUpdateVersionCodeTentative = FetchData.INSTANCE.applySuccessValue(appList.get(i).getPackageName(), "", 0);
            if (afterUpdateVersionCodeTentative.isEmpty() || afterUpdateVersionCodeTentative.equals("Varies with device")) {
                tentativeApps.add(appList.get(i));
            } else {
                fixedApps.add(appList.get(i));
            }
        }
    }
    public List<AppInfo> getAppList() {
        return appList;
    }

    /**
     * Public entry for pushing a new list: it splits the list, reapplies the current tab's
     * highlight and shows that tab's half. Before an adapter exists, only the lists and the tab
     * state change.
     */
    public void showApps(List<AppInfo> appList) {
        partitionApps(appList);
        selectTab(selectedTab);
        if (selectedTab == 0) {
            if (adapter != null) {
                adapter.updateItems(tentativeApps);
            }
        } else {
            if (adapter != null) {
                adapter.updateItems(fixedApps);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tentaiveupdate, container, false);
        getContext().getPackageManager();

        repository = new UpdatePreferences(getContext());

        System.out.println("here is the value "+updateType);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        appListView = rootView.findViewById(R.id.listdownloadedapp);

        noAppsText = rootView.findViewById(R.id.noapps);
        appList = new ArrayList<>();
        fixedNames = new ArrayList<>();
        tentativeNames = new ArrayList<>();
        tentativeNames.clear();
        fixedNames.clear();

        setupSortHeaders(rootView);

        analytics = FirebaseAnalytics.getInstance(this.getActivity());
        analytics.setCurrentScreen(getActivity(), "TentativeFragment", "TentativeFragment");


        appList = new ArrayList<>();
        // Names saved in UpdatePreferences; the lists shown here are built instead by
        // partitionApps from FetchData's data.
        tentativeNames = repository.getVariesApps();

        fixedNames = repository.getPendingApps();

        // The tabs and the total counter belong to the host activity's layout, so the activity
        // must already contain them when this view is created, or the setOnClickListener calls
        // below throw.
        fixedTab = getActivity().findViewById(R.id.txt_fixed);
        tentativeTab = getActivity().findViewById(R.id.txt_tentative);

        fixedApps = new ArrayList<>();
        tentativeApps = new ArrayList<>();

        totalCountText = getActivity().findViewById(R.id.totalcount);
        // Creates the shared LiveData if it does not exist yet, so the observe call below has
        // something to attach to; a new instance holds no value, so nothing fires until one is
        // set.
        if (FetchData.INSTANCE.getAllAppsLiveData() == null) {
            FetchData.INSTANCE.setAllAppsLiveData(new MutableLiveData<>());
        }

        // Bound to the view lifecycle, so it stops when the view is destroyed. Empty emissions are
        // ignored, which keeps the previous list and adapter. Each non-empty emission is copied
        // into appList, gets a new adapter, is sorted A to Z, updates the counter (for example
        // "Total: 12") and is saved as the pending list.
        FetchData.INSTANCE.getAllAppsLiveData().observe(getViewLifecycleOwner(), list -> {
            if (list.size() > 0) {
                appList.clear();
                appList.addAll(list);
                adapter = new AppListAdapter(getContext(), appList, "Update Found");
                appListView.setAdapter(adapter);
                Collections.sort(appList, (o1, o2) -> o1.getAppName().toString().compareToIgnoreCase(o2.getAppName().toString()));
                totalCountText.setText("Total: " + appList.size());
                selectTab(0);
                repository.savePendingList(appList);
            }
        });

        // The observers read the appList field each time, so later emissions fill this new empty
        // list. The spinner stops when loading reports false.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                appList = new ArrayList<>();
                FetchData.INSTANCE.loadInstalledApps(getContext());
            }
        });

        // Tab clicks only swap which half the adapter shows and do not split the list again, so
        // each half reflects the last partitionApps call.
        fixedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                if (adapter != null) {
                    adapter.updateItems(fixedApps);
                }
            }
        });

        tentativeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                if (adapter != null) {
                    adapter.updateItems(tentativeApps);
                }
            }
        });
        // When loading turns false, this stops the spinner, splits whatever appList now holds and
        // shows the tentative half.
        FetchData.INSTANCE.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                if (!isLoading) {
                    swipeRefresh.setRefreshing(false);
                    partitionApps(appList);
                    // The adapter only exists once a non-empty app list has arrived
                    if (adapter != null) {
                        adapter.updateItems(tentativeApps);
                    }
                }
            }
        });

        return rootView;
    }
    @Override
    public void onDestroy() {
        // Dismisses the dialog when one is set, so it does not outlive the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
