/*
 * Backs a ListView of installed apps in which ad banner rows sit at fixed positions between app
 * rows. The constructor takes three separate copies of the given list. items is what the list
 * shows and gets a placeholder AppInfo at each ad slot, while allItems and baseItems stay plain
 * and feed filterByQuery and getFilter. Both filter paths end in updateItems, which reinserts
 * placeholders under the same position rule that getItemViewType uses to pick banner or app rows,
 * so the three must stay in step. App rows ask FetchData for an available version, show a progress
 * bar or a button, and on tap open DownLoadAppDetails for the row's package when a network is up.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltenor.supdate.R;
import com.teltenor.supdate.updateversion.FetchData;

import engine.app.adshandler.AdManager;
import engine.app.analytics.AnalyticsTracker;
import engine.app.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter implements Filterable {

    /**
     * Must be an Activity, because getView casts it to Activity to start DownLoadAppDetails and to
     * request banner views.
     */
    private Context context;

    /**
     * Replaced by a new list on every performFiltering run and handed on as the filter's values.
     */
    private ArrayList<AppInfo> filteredItems;

    /**
     * Load label, compared case-insensitively against "Update Found", "Downloaded Apps", "System
     * Apps" and "_key_notification" to pick button text and analytics event names. It is also
     * passed to DownLoadAppDetails as the "type" extra.
     */
    private String type;
    /**
     * Displayed rows, placeholders included; getCount, getItem and getView index into it.
     * updateItems and publishResults replace the reference rather than change the old list.
     */
    public List<AppInfo> items;
    public List<AppInfo> allItems;
    public List<AppInfo> baseItems;
    /**
     * Set only by filterByQuery; getFilter reports no match through the fragment's empty view
     * instead.
     */
    public boolean isEmpty;

    /**
     * The caller's list is copied, never changed. loadType must be non-null, since getView calls
     * equalsIgnoreCase on it.
     */
    public AppListAdapter(Context context, List<AppInfo> items, String loadType) {
        this.context = context;
        this.items = new ArrayList<>(items);
        this.allItems = new ArrayList<>(items);
        this.baseItems = new ArrayList<AppInfo>(items);
        this.type = loadType;
        // Ad slots sit at position 6 and at every tenth position after 10
        for (int i = 0; i < this.items.size(); i++) {
            // The size in the loop condition grows with each insert, so later slots are still
            // reached. With 25 apps the loop inserts at 6 (size 26), then at 20 (size 27), and 30
            // is past the end, giving 27 rows with banners at 6 and 20. Position 10 is never a
            // slot because the test needs i > 10.
            if (i == 6 || (i % 10 == 0 && i > 10)) {
                this.items.add(i, createPlaceholderItem());
            }
        }
    }

    // Dummy entry that occupies an ad slot in the list
    private AppInfo createPlaceholderItem() {
        AppInfo placeholder = new AppInfo();
        placeholder.setAppName("demo");
        placeholder.setInstallDate("demo");
        placeholder.setApkSize("demo");
        placeholder.setPackageName("demo");
        // Without a context the placeholder gets no icon; its position always maps to the banner
        // branch in getItemViewType, so it is never bound as an app row.
        if (context != null) {
            placeholder.setIcon(context.getResources().getDrawable(R.drawable.new_native_layout_no_media_new));
        }
        placeholder.setId(1L);
        placeholder.setCurrentVersion("demo");
        return placeholder;
    }

    /**
     * Rebuilds the displayed list from allItems by case-insensitive substring match on the app
     * name, using the default locale. query and every app name must be non-null. An empty query
     * restores all entries. The result gets placeholders at the ad slots, as updateItems gives them,
     * and isEmpty records whether nothing matched.
     */
    public void filterByQuery(String query) {
        String searchQuery = query.toLowerCase(Locale.getDefault());
        // Clearing first drops the old placeholders too; updateItems adds fresh ones once the
        // matches are collected.
        items.clear();
        if (searchQuery.length() == 0) {
            String pend = "adapter 00>>." + items.size() + ",,," + allItems.size();
            items.addAll(allItems);
        } else {
            for (AppInfo appInfo : allItems) {
                String pend2 = "fragment 11>>." + appInfo.getAppName();
                // Substring match, so the query "app" finds both "Apps Manager" and "Snapp",
                // unlike getFilter's prefix match.
                if (appInfo.getAppName().toString().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                    String pend3 = "fragment 22>>." + appInfo;

                    items.add(appInfo);
                }
            }
        }
        if (items.size() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        // updateItems copies the matches into a new list and adds placeholders, so 8 matches
        // become 9 rows with a banner at 6.
        updateItems(items);
    }

    /**
     * A missing active network gives false. Both click listeners check this before they open the
     * details screen.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    public int getCount() {
        // Placeholder rows count too, since they live in items.
        return items.size();
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread. filteredItems
     * is written in the first; the second reads only the results it is handed.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                System.out.println("here is the final 0432 " + constraint);

                FilterResults filterResults = new FilterResults();

                // The field gets a new list each run, so a list already published by an earlier
                // run is left untouched.
                filteredItems = new ArrayList<>();
                // A non-empty constraint keeps names that start with it, so "ca" matches
                // "Calendar" and "Camera" but not "Music Cast".
                if (constraint != null && constraint.length() != 0) {
                    System.out.println("here is the final 0432  else " + constraint + "  " + items.size());
                    CharSequence value = constraint.toString().toLowerCase();
                    for (int k = 0; k < baseItems.size(); k++) {
                        System.out.println("here is the final dummy" + baseItems.size());
                        // String.valueOf turns a null name into the text "null" instead of
                        // throwing. The no-argument toLowerCase uses the default locale.
                        if (String.valueOf(baseItems.get(k).getAppName()).toLowerCase().startsWith(value.toString())) {

                            // Only name, size, id, install date, package and icon are copied into
                            // the new AppInfo; current version and update state are not carried
                            // over.
                            AppInfo appListData = new AppInfo();
                            appListData.setAppName(baseItems.get(k).getAppName());
                            appListData.setApkSize(baseItems.get(k).getApkSize());
                            appListData.setId(baseItems.get(k).getId());
                            appListData.setInstallDate(baseItems.get(k).getInstallDate());
                            appListData.setPackageName(baseItems.get(k).getPackageName());
                            appListData.setIcon(baseItems.get(k).getIcon());
                            filteredItems.add(appListData);
                            System.out.println("here is the final data " + filteredItems.size());

                            // count and values are set only inside the match branch, so with no
                            // match they keep FilterResults' defaults of 0 and null, which
                            // publishResults reads as nothing found.
                            filterResults.count = filteredItems.size();
                            filterResults.values = filteredItems;

                        }
                    }
                } else {
                    System.out.println("here is the final 0432  if ");
                    // A null or empty constraint returns the whole plain list, which publishResults
                    // shows with its placeholders.
                    filterResults.count = baseItems.size();
                    filterResults.values = baseItems;
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                System.out.println("constraint " + constraint);
                System.out.println("here if the final result value " + results.values);
                System.out.println("here is final  result count " + results.count);
                System.out.println("here is the final count " + results.count);


                // Reached only when a non-empty constraint matched nothing.
                // UpdateListFragment.emptyView is a static view that must already be set here.
                // Clearing items makes getCount return 0.
                if (results.values == null && results.count <= 0) {
                    Toast.makeText(context, "No Apps Found!", Toast.LENGTH_LONG).show();
                    UpdateListFragment.emptyView.setVisibility(View.VISIBLE);
                    items.clear();
                    notifyDataSetChanged();
                    System.out.println("here is the final count array " + items.size());

                } else {
                    // The cast holds because values is always an ArrayList here. The list shown
                    // afterwards is rebuilt from it by updateItems.
                    items = (ArrayList<AppInfo>) results.values;
                    updateItems(items);

                    UpdateListFragment.emptyView.setVisibility(View.GONE);

                }


            }
        };
    }

    /**
     * Shared by both filter paths to reapply the constructor's ad-slot rule. The input is copied,
     * so it may be the current items list itself, but a list that already holds placeholders gets
     * a second set on top.
     */
    public void updateItems(List<AppInfo> updatedItems) {
        this.items = new ArrayList<>(updatedItems);
        for (int i = 0; i < this.items.size(); i++) {
            if (i == 6 || (i % 10 == 0 && i > 10)) {
                this.items.add(i, createPlaceholderItem());
            }
        }
        // Makes the ListView call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Placeholders come back too, as AppInfo objects at banner positions.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, banner (0) and app row (1), so the ListView only hands a recycled convertView
        // to a row of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the rule in the constructor and updateItems: 6, 20, 30, 40 and so on are
        // banners, while 10 is an app row.
        if (position == 6 || (position % 10 == 0 && position > 10)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result = null;
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            System.out.println("checking viewType List");
            ListViewHolder listViewHolder = null;
            // On a row's first bind its views are inflated and cached in a holder that is stored
            // as the view's tag.
            if (convertView == null) {
                listViewHolder = new ListViewHolder();
                result = LayoutInflater.from(context).inflate(R.layout.updatedownloadedapplistview, parent, false);

                listViewHolder.icon = result.findViewById(R.id.iconList);
                listViewHolder.appName = result.findViewById(R.id.listViewAppDisplay);
                listViewHolder.apkSize = result.findViewById(R.id.listViewApkSize);
                listViewHolder.installDate = result.findViewById(R.id.listViewInstallationDate);
                listViewHolder.updateButton = result.findViewById(R.id.listViewClickUpdate);
                listViewHolder.progressBar = result.findViewById(R.id.progressBar);
                listViewHolder.clickLayout = result.findViewById(R.id.holeLayoutClick);
                result.setTag(listViewHolder);
            } else {
                listViewHolder = (ListViewHolder) convertView.getTag();
                result = convertView;
            }
            // Every field is reset before it is filled, so a recycled row never keeps the previous
            // app's icon, text or progress state.
            listViewHolder.icon.setImageBitmap(null);
            listViewHolder.icon.setImageDrawable(null);
            listViewHolder.appName.setText("");
            listViewHolder.apkSize.setText("");
            listViewHolder.installDate.setText("");
            listViewHolder.updateButton.setText("");
            listViewHolder.progressBar.setVisibility(View.GONE);

            // A position past the end of items leaves the row blank.
            if (position < items.size()) {

                // Looked up with no list label: position counts this adapter's rows, not FetchData's lists.
                String availableVersion = FetchData.INSTANCE.applySuccessValue(items.get(position).getPackageName(), "", position);
                AppLogger.log("DownloadedAdapter", items.get(position).getPackageName() + " " + availableVersion);
                // An empty string means no version was found. A found version marks the item not
                // updating and is stored on the AppInfo object itself, so it persists across
                // rebinds.
                if (!availableVersion.equals("")) {
                    items.get(position).setUpdating(false);
                    items.get(position).setUpdateVersion(availableVersion);
                }
                // The progress bar takes the button's place while FetchData is loading or while
                // this item is updating.
                if (FetchData.INSTANCE.getLoading() || items.get(position).isUpdating()) {
                    listViewHolder.progressBar.setVisibility(View.VISIBLE);
                    listViewHolder.updateButton.setVisibility(View.GONE);

                } else {
                    listViewHolder.progressBar.setVisibility(View.GONE);
                    listViewHolder.updateButton.setVisibility(View.VISIBLE);
                }

                listViewHolder.icon.setImageDrawable(items.get(position).getIcon());
                listViewHolder.appName.setText(items.get(position).getAppName());
                listViewHolder.apkSize.setText("Size : " + items.get(position).getApkSize());
                listViewHolder.installDate.setText(items.get(position).getInstallDate());

                System.out.println("DownloadedAppListViewAdapter.getView type" + type);

                // Only "Update Found" shows "Update"; every other type, "_key_notification"
                // included, shows "Check".
                if (type.equalsIgnoreCase("Update Found")) {
                    System.out.println("here is button text change " + type);
                    listViewHolder.updateButton.setText("Update");
                } else if(type.equalsIgnoreCase("_key_notification")){
                    System.out.println("here is button text change " + type);
                    listViewHolder.updateButton.setText("Check");

                }else {
                    listViewHolder.updateButton.setText("Check");
                }


                // Each bind replaces the listener. position is captured, so a tap reads items at
                // that index at the moment of the click.
                listViewHolder.updateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The event name depends on type; any other type, such as
                        // "_key_notification", logs no event.
                        if (type.equalsIgnoreCase("Downloaded Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Download1");
                            AnalyticsTracker.trackEvent(context, "Downloaded_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("System Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Syatem1");
                            AnalyticsTracker.trackEvent(context, "System_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("Update Found")) {

                            AnalyticsTracker.trackEvent(context, "All_Pending_Update_App_List_click");
                        }
                        if (isNetworkConnected()) {

                            // Request code 74 lets the hosting Activity recognise this result in
                            // onActivityResult.
                            Intent it = new Intent(context, DownLoadAppDetails.class);
                            it.putExtra("PackageName", items.get(position).getPackageName());
                            it.putExtra("type", type);
                            System.out.println("package name is here " + items.get(position).getPackageName());
                            ((Activity) context).startActivityForResult(it, 74);


                        } else {
                            Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                        }


                    }
                });


                // A tap anywhere on the row acts like the button, except that it first broadcasts
                // navigation_close.
                listViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (type.equalsIgnoreCase("Downloaded Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Download");
                            AnalyticsTracker.trackEvent(context, "Downloaded_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("System Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Syatem");
                            AnalyticsTracker.trackEvent(context, "System_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("Update Found")) {

                            AnalyticsTracker.trackEvent(context, "All_Pending_Update_App_List_click");
                        }
                        if (isNetworkConnected()) {

                            sendCloseNavigation();
                            Intent it = new Intent(context, DownLoadAppDetails.class);
                            it.putExtra("PackageName", items.get(position).getPackageName());
                            it.putExtra("type", type);
                            System.out.println("package name is here " + items.get(position).getPackageName());
                            ((Activity) context).startActivityForResult(it, 74);

                        } else {
                            Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }


        } else {
            System.out.println("checking viewType ADS");
            // Banner rows ignore convertView and take a view from AdManager for the hosting
            // Activity.
            result = AdManager.getInstance().getBannerView((Activity) context);

        }
        return result;
    }

    /**
     * Sends "navigation_close" with close=true through LocalBroadcastManager, so only receivers
     * registered in this app's process get it.
     */
    public void sendCloseNavigation() {
        Intent intent = new Intent("navigation_close");
        intent.putExtra("close", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Holds a row's child views so that rebinding a recycled row skips the findViewById calls.
     */
    private class ListViewHolder {

        private ImageView icon;
        private TextView appName;
        private TextView apkSize;
        private TextView installDate;
        private Button updateButton;
        private ProgressBar progressBar;
        private RelativeLayout clickLayout;
    }

    /**
     * Callback whose one method receives a list of AppInfo.
     */
    public interface ItemsListener {
        void onListSorted(List<AppInfo> mItems);
    }
}
