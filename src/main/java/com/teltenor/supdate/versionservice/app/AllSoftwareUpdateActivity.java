/*
 * Resolves each stored package name through the PackageManager into an AppInfo row holding the
 * icon, label, APK size, version and a date. This runs on a background AsyncTask. On the main
 * thread it then writes the names that resolved back to UpdatePreferences, sorts both groups by
 * name and shows them in a two-group ExpandableListView. onResume and the refresh menu item both
 * go through refreshData, which starts the task. onPostExecute calls setupExpandableList, which
 * creates the titles and map that refreshListAdapter and sortAppList rely on afterwards. The sort
 * dialog shares the activity's selectedSortIndex with SortOptionAdapter, and sortAppList reorders
 * the row lists the task produced before rebuilding the adapter.
 */
package com.teltenor.supdate.versionservice.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.mtools.appupdate.UpdateBroadcaster;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import com.teltenor.supdate.versionservice.app.adapter.DownloadedAppListAdapter;
import engine.app.adshandler.AdManager;
import engine.app.analytics.AnalyticsTracker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists pending updates in two groups. Packages from getUpdateApps are shown first and packages
 * from getVariesApps second. Both groups are rebuilt on every resume and on the refresh menu item
 * (once a running load has ended), and a chosen sort applies to both.
 */
public class AllSoftwareUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package names read from UpdatePreferences: first from getUpdateApps, second from
     * getVariesApps. Both start empty in onCreate and are only replaced in refreshData.
     */
    private ArrayList<String> firstPackageNames,secondPackageNames;
    private TextView totalCountView;
    private UpdatePreferences updateStore;
    /**
     * Package names that resolved during the current load, per group, plus both together. They are
     * cleared and refilled by every load and then saved, so a name that no longer resolves drops
     * out of the stored lists.
     */
    private ArrayList<String> firstUpdateKeys,secondUpdateKeys,allUpdateKeys;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableAdapter;
    /**
     * Group titles in display order: index 0 is the first group and index 1 the second. Null until
     * the first load has finished.
     */
    List<String> listGroupTitle;
    /**
     * Maps each group title string to its rows, so rows are looked up through listGroupTitle.
     */
    Map<String, List<AppInfo>> listItemChild;
    /**
     * Value of the launching intent's "type" extra, passed unchanged to every
     * DownloadedAppListAdapter; null when the extra is absent.
     */
    private String listType;
    /**
     * Index of the chosen sort option. It is written by SortOptionAdapter.setSelectedIndex and
     * read by its getView to check the radio button, so the choice survives between dialog
     * openings.
     */
    private int selectedSortIndex = 0;
    /**
     * Set by each refreshData because a fresh load comes back sorted by name ascending. The next
     * showSortDialog then resets the marked option to 0 and clears the flag.
     */
    private boolean sortPending = false;

    /**
     * Caches the label view of a sort option row so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView label;
    }

    /**
     * Builds the AppInfo rows for both groups off the main thread and hands them to the UI in
     * onPostExecute. It reads and fills activity fields directly, so refreshData must replace
     * firstAppInfos, secondAppInfos and packageManager before execute.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared here so the keys hold only the packages resolved in this pass, not those of
            // an earlier load.
            firstUpdateKeys.clear();
            secondUpdateKeys.clear();

            for (int i = 0; i < firstPackageNames.size(); i++) {
                AppInfo appInfo = new AppInfo();
                PackageInfo packageInfo;
                File file;
                try {
                    // A package that is no longer installed makes this lookup throw. The catch
                    // below then skips it, so it gets no row and no key and is dropped from the
                    // stored lists in onPostExecute.
                    appInfo.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(firstPackageNames.get(i), PackageManager.GET_META_DATA)));

                    String applicationName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(firstPackageNames.get(i), PackageManager.GET_META_DATA)).toString();
                    appInfo.setAppName(applicationName);
                    // Dates are formatted as day/month/four-digit year in the default locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    // Looked up again with flags 0 to read publicSourceDir, the path of the
                    // installed base APK.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(firstPackageNames.get(i), 0);

                    if (applicationInfo != null) {
                        file = new File(applicationInfo.publicSourceDir);
                        // File.length gives the APK size in bytes, or 0 if the file cannot be
                        // read. The raw value is kept for size sorting and the text form for
                        // display.
                        long size = file.length();
                        System.out.println("Size of APP " + size);
                        appInfo.setFileSize(size);
                        appInfo.setApkSize(formatSize(size));

                        appInfo.setPackageName(firstPackageNames.get(i));
                        handledPackages.add(firstPackageNames.get(i));

                        // The key is added only after the lookups above succeeded, which keeps
                        // unresolved packages out of the saved list.
                        firstUpdateKeys.add(appInfo.getPackageName());

                    }
                    packageInfo = packageManager.getPackageInfo(firstPackageNames.get(i), 0);

                    if (packageInfo != null) {

                        // For this group the row date is lastUpdateTime, the time of the latest
                        // install or update. Date sorting in sortAppList compares this raw
                        // millisecond value.
                        appInfo.setLastModified(packageInfo.lastUpdateTime);
                        appInfo.setInstallDate(dateFormat.format(new Date(appInfo.getLastModified())));
                        appInfo.setCurrentVersion(packageInfo.versionName);


                    }

                    // The row is added only if no lookup threw; an exception anywhere above leaves
                    // this package out entirely.
                    firstAppInfos.add(appInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same steps as the first loop, applied to the second group.
            for (int i = 0; i < secondPackageNames.size(); i++) {
                AppInfo newAppInfo = new AppInfo();
                PackageInfo packageInfo;
                File file;
                try {
                    newAppInfo.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(secondPackageNames.get(i), PackageManager.GET_META_DATA)));
                    String applicationName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(secondPackageNames.get(i), PackageManager.GET_META_DATA)).toString();
                    System.out.println("data is App Name "+applicationName);
                    newAppInfo.setAppName(applicationName);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(secondPackageNames.get(i), 0);

                    if (applicationInfo != null) {
                        file = new File(applicationInfo.publicSourceDir);
                        long size = file.length();
                        System.out.println("Size of APP " + size);
                        newAppInfo.setFileSize(size);
                        newAppInfo.setApkSize(formatSize(size));

                        newAppInfo.setPackageName(secondPackageNames.get(i));
                        handledPackages.add(secondPackageNames.get(i));

                        secondUpdateKeys.add(newAppInfo.getPackageName());

                    }
                    packageInfo = packageManager.getPackageInfo(secondPackageNames.get(i), 0);

                    if (packageInfo != null) {

                        // In this group the row date is firstInstallTime, so the date sorts order
                        // these rows by when each package was first installed.
                        newAppInfo.setLastModified(packageInfo.firstInstallTime);
                        newAppInfo.setInstallDate(dateFormat.format(new Date(newAppInfo.getLastModified())));
                        newAppInfo.setCurrentVersion(packageInfo.versionName);
                    }
                    secondAppInfos.add(newAppInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts. It is kept in a field so
            // onPostExecute and onDestroy can dismiss it.
            progressDialog = ProgressDialog.show(AllSoftwareUpdateActivity.this, null, "Please Wait...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread. allUpdateKeys is rebuilt from scratch, first-group names
            // then second-group names, and saved as the pending list.
            allUpdateKeys.clear();
            updateStore.saveUpdateApps(firstUpdateKeys);
            updateStore.saveVariesApps(secondUpdateKeys);
            allUpdateKeys.addAll(firstUpdateKeys);
            allUpdateKeys.addAll(secondUpdateKeys);

            updateStore.savePendingApps(allUpdateKeys);

            // Sorted by name ascending, ignoring case (for example "apple" before "Banana"). This
            // matches sort option 0 and the reset done through sortPending.
            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return a1.getAppName().toString().compareToIgnoreCase(a2.getAppName().toString());
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return a1.getAppName().toString().compareToIgnoreCase(a2.getAppName().toString());
                }
            });

            // Rebuilds the titles, map and adapter. sortAppList and refreshListAdapter depend on
            // this having run at least once.
            setupExpandableList(firstAppInfos,secondAppInfos);
            progressDialog.dismiss();

            // Sent only after all three stored lists have been saved.
            UpdateBroadcaster.sendPendingUpdateBroadcast(AllSoftwareUpdateActivity.this);

        }
    }

    /**
     * Resets the row lists and starts a new load, unless one is still running: it would fill the
     * same lists and its dialog would replace the running one's. The package name lists are
     * replaced only when both stored lists are non-null; otherwise the previous lists are reused
     * (empty on the first run).
     */
    private void refreshData() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) return;
        sortPending = true;
        packageManager = getPackageManager();
        firstAppInfos = new ArrayList<AppInfo>();
        secondAppInfos = new ArrayList<AppInfo>();
        if (updateStore.getVariesApps() != null && updateStore.getUpdateApps() != null) {
            firstPackageNames = updateStore.getUpdateApps();
            secondPackageNames = updateStore.getVariesApps();
        }
        loadTask = new LoadAppsTask();
        loadTask.execute();
    }

    /**
     * Creates new group titles from string resources and a new title-to-rows map, fills them
     * through refreshListAdapter and sets the child click listener. It is called once per finished
     * load, so each load replaces the previous titles and map.
     */
    private void setupExpandableList(List<AppInfo> firstAppInfos,List<AppInfo> secondAppInfos) {
        listGroupTitle = new ArrayList<>();
        listItemChild = new HashMap<>();
        listGroupTitle.add(getResources().getString(R.string.fix_update));
        listGroupTitle.add(getResources().getString(R.string.tenative_update));



        refreshListAdapter(firstAppInfos,secondAppInfos);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The toast shows the AppInfo's
                // toString. Returning false leaves the click unconsumed.
                Toast.makeText(
                        AllSoftwareUpdateActivity.this,
                        listGroupTitle.get(groupPosition)
                                + " : "
                                + listItemChild.get(
                                listGroupTitle.get(groupPosition)).get(
                                childPosition), Toast.LENGTH_LONG)
                        .show();
                return false;
            }
        });
    }

    /**
     * Converts bytes to a string with at most one decimal, in steps of 1024, where digitGroups is
     * floor(log1024(size)). For example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, so 1 group and
     * 1536/1024 = 1.5, shown as "1.5 KB"; 500 gives 0 groups and "500 B". The units array covers
     * sizes below 1024^5.
     */
    private static String formatSize(long size) {
        // Zero or negative sizes, such as an unreadable APK file, read "0" with no unit; log10 is
        // undefined for them.
        if (size <= 0)
            return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double r = Math.pow(1024, digitGroups);
        return decimalFormat.format(size / r) + " " + units[digitGroups];
    }

    private ProgressDialog progressDialog = null;
    /**
     * Most recent load; refreshData checks its status so that only one load runs at a time.
     */
    private LoadAppsTask loadTask = null;
    private PackageManager packageManager = null;
    private ArrayList<String> handledPackages;
    /**
     * Rows built by the current load. They are replaced with new lists in refreshData and
     * reordered in place by sortAppList.
     */
    private List<AppInfo> firstAppInfos,secondAppInfos;
    /**
     * Reused lists that the adapter map points to. refreshListAdapter clears and refills them from
     * the row lists, so they hold the order as it was at that moment.
     */
    private ArrayList<AppInfo> firstGroupItems, secondGroupItems;

    /**
     * Reorders both groups in place by option index and rebuilds the adapter: 0 name A-Z, 1 name
     * Z-A, 2 size ascending, 3 size descending, 4 date oldest first, 5 date newest first. Any
     * other index changes nothing. It needs a finished load, because refreshListAdapter reads
     * listGroupTitle and listItemChild, which setupExpandableList creates.
     */
    private void sortAppList(int type) {
        if(type == 0) {
            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return a1.getAppName().toString().compareToIgnoreCase(a2.getAppName().toString());
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return a1.getAppName().toString().compareToIgnoreCase(a2.getAppName().toString());
                }
            });

            refreshListAdapter(firstAppInfos,secondAppInfos);
            //Name (A to Z)
        }
        else if(type == 1){
            //Name (Z to A)
            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    // Swapping a1 and a2 reverses the case-insensitive order.
                    return a2.getAppName().toString().compareToIgnoreCase(a1.getAppName().toString());
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return a2.getAppName().toString().compareToIgnoreCase(a1.getAppName().toString());
                }
            });
            refreshListAdapter(firstAppInfos,secondAppInfos);
        }else if(type == 2){
            // Size (Smallest to Largest)
            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    // Compares raw byte counts from fileSize rather than the formatted apkSize
                    // text, so 900 KB sorts before 1.2 MB.
                    return (Long.valueOf(a1.getFileSize())).compareTo((Long.valueOf(a2.getFileSize())));
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return (Long.valueOf(a1.getFileSize())).compareTo((Long.valueOf(a2.getFileSize())));
                }
            });
            refreshListAdapter(firstAppInfos,secondAppInfos);
        }else if(type == 3){
            // Size (Largest to Smallest)

            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return (Long.valueOf(a2.getFileSize())).compareTo((Long.valueOf(a1.getFileSize())));
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return (Long.valueOf(a2.getFileSize())).compareTo((Long.valueOf(a1.getFileSize())));
                }
            });
            refreshListAdapter(firstAppInfos,secondAppInfos);
        }else if(type == 4){
            // Date (Oldest to Latest)
            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    // lastModified holds lastUpdateTime for the first group and firstInstallTime
                    // for the second, both in milliseconds.
                    return Long.valueOf(a1.getLastModified()).compareTo(Long.valueOf(a2.getLastModified()));
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return Long.valueOf(a1.getLastModified()).compareTo(Long.valueOf(a2.getLastModified()));
                }
            });
            refreshListAdapter(firstAppInfos,secondAppInfos);
        }else if(type == 5){
            // Date (Latest to Oldest)
            Collections.sort(firstAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return Long.valueOf(a2.getLastModified()).compareTo(Long.valueOf(a1.getLastModified()));
                }
            });
            Collections.sort(secondAppInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    return Long.valueOf(a2.getLastModified()).compareTo(Long.valueOf(a1.getLastModified()));
                }
            });
            refreshListAdapter(firstAppInfos,secondAppInfos);
        }

    }

    /**
     * Updates the total count, copies both row lists into the reused group lists, maps them to the
     * two titles and installs a new DownloadedAppListAdapter. A new adapter starts with every
     * group collapsed, so group 0 is expanded again.
     */
    private void refreshListAdapter(List<AppInfo> firstAppInfos,List<AppInfo> secondAppInfos) {

        // The total counts both groups together; for example, 3 and 2 rows show "5".
        totalCountView.setText("" + (firstAppInfos.size() + secondAppInfos.size()));
        firstGroupItems.clear();
        secondGroupItems.clear();
        firstGroupItems.addAll(firstAppInfos);
        secondGroupItems.addAll(secondAppInfos);
        listItemChild.put(listGroupTitle.get(0),firstGroupItems);
        listItemChild.put(listGroupTitle.get(1),secondGroupItems);
        expandableAdapter = new DownloadedAppListAdapter(AllSoftwareUpdateActivity.this,listGroupTitle,listItemChild,listType);
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.expandGroup(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so that a load dialog still showing does not outlive the activity's
        // window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows the sort options in a single-choice list dialog. Choosing an option applies it through
     * sortAppList and closes the dialog, while Cancel only closes it. The position in type is
     * passed on unchanged as the sort index, so the order of the option strings must match the
     * cases in sortAppList.
     */
    public void showSortDialog(final ArrayList<String> type, final String title) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        int layout = R.layout.dialog_listview;
        View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setView(dialogView);
        final ListView listView = dialogView.findViewById(R.id.mylistview);

        final android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.setTitle(" " + title);

        final SortOptionAdapter adapter = new SortOptionAdapter(this, R.layout.adaptor_listview_item, type);
        listView.setAdapter(adapter);

        // After a reload the rows are back in name A-Z order, so the marked option is reset to 0
        // once per load.
        if (sortPending) {
            adapter.setSelectedIndex(0);
            adapter.notifyDataSetChanged();
            sortPending = false;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                System.out.println("RecordingSettingActivity.onItemClick.." + position);
                System.out.println("RecordingSettingActivity.onItemClick.." + position);
                // The rows are sorted before the dialog is dismissed; the toast repeats the chosen
                // option's text.
                sortAppList(position);
                Toast.makeText(AllSoftwareUpdateActivity.this, type.get(position), android.widget.Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });


        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

    }

    /**
     * Row adapter for the sort dialog. It keeps no selection of its own and instead reads and
     * writes the activity's selectedSortIndex.
     */
    class SortOptionAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        List<String> data;

        SortOptionAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.data = objects;
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedIndex(int position) {
            selectedSortIndex = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.adaptor_listview_item, null);

                holder.label = convertView.findViewById(R.id.tvtext_item);
                RadioButton radioButton = convertView.findViewById(R.id.radioButton);
                // Marks the row whose position equals selectedSortIndex, the option last chosen.
                if (selectedSortIndex == (position)) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label is set on every call, for new and recycled rows alike.
            holder.label.setText(data.get(position));

            return convertView;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Only the filter button is handled. It logs an analytics event and opens the sort dialog
        // with the options from the sortingType array.
        if (view.getId() == R.id.filter) {
            System.out.println("AllSoftwareUpdateActivity.onClick sort");

            AnalyticsTracker.trackEvent(this, "All_Pending_Update_Sort_By");

            String title = getResources().getString(R.string.filter);
            ArrayList<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.sortingType)));
            showSortDialog(items, title);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, views and empty collections. Loads start from onResume, which runs
        // after this, so every field that refreshData and LoadAppsTask use must be created here
        // first.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_softwareupdate);

        Toolbar toolbar = findViewById(R.id.mtoolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.all_pending_update_header));

        totalCountView = findViewById(R.id.totalcount);

        ImageButton filter = findViewById(R.id.filter);
        filter.setOnClickListener(this);

        selectedSortIndex = 0;
        handledPackages = new ArrayList<String>();
        updateStore = new UpdatePreferences(AllSoftwareUpdateActivity.this);
        firstPackageNames = new ArrayList<String>();
        secondPackageNames = new ArrayList<String>();
        firstUpdateKeys = new ArrayList<String>();
        secondUpdateKeys = new ArrayList<String>();
        allUpdateKeys = new ArrayList<String>();
        firstGroupItems = new ArrayList<>();
        secondGroupItems = new ArrayList<>();
        expandableListView = findViewById(R.id.list_view_expandable);

        LinearLayout adsbanner = findViewById(R.id.adsbanner);
        adsbanner.addView(AdManager.getInstance().getBannerView(this));
        listType = getIntent().getStringExtra("type");
        AdManager.getInstance().showFullAds(this, false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh falls through to the result of super rather than returning true; home closes the
        // screen.
        if (item.getItemId() == R.id.action_refresh) {
            refreshData();
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so returning from
        // another screen shows the current install state (a load still running is kept).
        refreshData();
    }

    /**
     * Converts dp to pixels, with the +0.5 rounding to the nearest pixel. For example, at density
     * 1.5, 5 dp gives 7.5 + 0.5 = 8.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }



    /**
     * Moves the group indicator to the right edge, spanning from 50 dp to 12 dp left of the screen
     * width. For example, a 1080 px screen at density 3 gives 930 to 1044.
     * setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older versions use
     * setIndicatorBounds.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expandableListView.setIndicatorBounds(width - dpToPx(50), width - dpToPx(12));
        } else {
            expandableListView.setIndicatorBoundsRelative(width - dpToPx(50), width - dpToPx(12));
        }
    }


}
