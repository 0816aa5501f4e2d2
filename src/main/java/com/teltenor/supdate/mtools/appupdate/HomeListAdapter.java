/*
 * Drives the home screen's category cards for pending updates, downloaded apps and system apps.
 * The row count comes from the mainActivity string array, and rows 0 to 2 take their title,
 * subtitle, icon and gradient by position. The app lists are read from UpdatePreferences once, in
 * the constructor, so the counts show storage as it stood at creation and a new adapter is needed
 * to show later changes. Tapping a row clears the scan prompt flag and opens UpdateListFragment
 * with the matching "_data" label.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.v2.data.UpdateRepository;

import engine.app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Its length sets getCount. Rows past index 2 fall outside getView's switch and get no text or
     * icon.
     */
    private String[] titles;
    /**
     * Indexed by positions 0 to 2 and appended after each count.
     */
    private String[] subtitles;
    /**
     * Indexed by position, in row order: pending, downloaded, system.
     */
    private int[] iconResIds = new int[]{
            R.drawable.ic_pending_icon,
            R.drawable.ic_download_icon,
            R.drawable.ic_system_icon
    };
    private int[] gradientResIds = new int[]{
            R.drawable.pending_update_gradient,
            R.drawable.download_gradient,
            R.drawable.system_apps_gradient
    };
    /**
     * Snapshots taken in the constructor; getView reads only their sizes.
     */
    private ArrayList<String> pendingUpdates, downloadedApps, systemApps, variesApps;
    /**
     * Sum of update and varies apps, so 3 and 2 give 5, shown as "You have 5 " followed by the
     * subtitle.
     */
    private int pendingCount;
    /**
     * Taken from UpdateRepository; only its size enters row 0's condition.
     */
    private List<AppInfo> items= new ArrayList<>();
    private UpdatePreferences preferences;

    public HomeListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.titles=context.getResources().getStringArray(R.array.mainActivity);
        context.getResources().getStringArray(R.array.main_btn);
        this.subtitles=context.getResources().getStringArray(R.array.mainActivity2);
        preferences=new UpdatePreferences(context);

        systemApps = new ArrayList<>();
        downloadedApps = new ArrayList<>();
        pendingUpdates = new ArrayList<>();
        systemApps=preferences.getSystemApps();
        downloadedApps = preferences.getDownloadApps();
        pendingUpdates = preferences.getUpdateApps();
        variesApps = preferences.getVariesApps();
        pendingCount = pendingUpdates.size()+variesApps.size();
        items=UpdateRepository.getInstance().getItems();

    }
    /**
     * Returns false when there is no active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        // Rows have no data object, so the position itself is returned, boxed as an Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder = null;
        View result = null;

        System.out.println("viewType LIST VIEW");
        if (convertView == null) {
            holder = new RowHolder();

            // Inflate the layout
            result = inflater.inflate(R.layout.homefrag_row, null);

            // Initialize the elements of the row
            holder.title = result.findViewById(R.id.text);
            holder.subtitle = result.findViewById(R.id.text2);
            holder.appIcon1 = result.findViewById(R.id.app_icon1);
            holder.appIcon2 = result.findViewById(R.id.app_icon2);
            holder.appIcon3 = result.findViewById(R.id.app_icon3);
            holder.appIcon4 = result.findViewById(R.id.app_icon4);
            holder.image = result.findViewById(R.id.image);
            holder.updateButton = result.findViewById(R.id.updatebtn);
            holder.cardView = result.findViewById(R.id.cardviewid);
            holder.nextLayout = result.findViewById(R.id.rl_next);
            holder.iconBackgroundLayout = result.findViewById(R.id.rl_dash_icon_bg);

            result.setTag(holder);

        } else {
            // Reuse the holder from the recycled view
            holder = (RowHolder) convertView.getTag();
            result = convertView;
        }

        // Set custom font typefaces
        Typeface reg = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");
        holder.title.setTypeface(medium);
        holder.subtitle.setTypeface(reg);
        holder.updateButton.setTypeface(reg);

        // Set click listener for the row

        result.setOnClickListener(view->{
            preferences.setScanPrompt(false);
            switch (position){
                case 0:
                    System.out.println(" i m in 0");
                    AnalyticsTracker.trackEvent((Activity) context,"All_Pending_Update");
                    // Only the pending row checks the network; without one a toast shows and
                    // nothing opens.
                    if (isNetworkConnected()) {
                        preferences.setScanPrompt(false);
                        ((Activity) context).startActivityForResult(new Intent(context, UpdateListFragment.class).putExtra("_data", "Update Found"), 73);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 1:
                    System.out.println(" i m in 1");
                    AnalyticsTracker.trackEvent((Activity) context,"Downloaded_apps");
                    // Rows 0 and 1 use request code 73, so their return reaches the hosting
                    // Activity's onActivityResult; row 2 uses startActivity and returns no result.
                    Intent it = new Intent(context, UpdateListFragment.class);
                    it.putExtra("_data", "Downloaded Apps");
                    it.putExtra("_data", "Downloaded Apps");
                    ((Activity) context).startActivityForResult(it, 73);
                    break;
                case 2:
                    System.out.println(" i m in 2");
                    AnalyticsTracker.trackEvent((Activity) context,"System_apps");
                    Intent itn = new Intent(context, UpdateListFragment.class);
                    itn.putExtra("_data", "System Apps");
                    itn.putExtra("_data", "System Apps");
                    context.startActivity(itn);
                    break;
            }
        });

        switch (position) {
            case 0:

                holder.subtitle.setVisibility(View.VISIBLE);
                holder.title.setText(titles[position]);
                String pend="singleton>> getlist" +items.size()+ UpdateRepository.getInstance().getItems().size();
                // A count of zero is taken to mean scanning is still going on, so the row says it
                // is checking rather than "You have 0".
                if (pendingCount == 0) {
                    holder.subtitle.setText("Checking for updates ...");

                } else if (preferences.getUpdateApps() != null || preferences.getVariesApps() != null ||pendingUpdates.size()>0||variesApps.size()>0 ||items.size()>0) {
                    // getUpdateApps and getVariesApps always return a list, never null, so this
                    // branch runs whenever pendingCount is non-zero.
                    System.out.println("my pending updates 121 "+pendingUpdates.size());
                    holder.subtitle.setText("You have " + pendingCount +" " + subtitles[position]);

                }
                holder.image.setImageResource(iconResIds[position]);
                holder.iconBackgroundLayout.setBackground(context.getResources().getDrawable(gradientResIds[position]));
                break;

            case 1:
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.title.setText(titles[position]);
                // An empty downloaded list shows the checking text and leaves the icon slots as
                // they are.
                if (downloadedApps.size() == 0) {
                    holder.subtitle.setText("Checking downloaded apps ...");

                } else if (preferences.getDownloadApps() != null || downloadedApps.size()>0) {
                    // The four icon slots are hidden and the subtitle shows the count, so 12
                    // downloaded apps give "12 " followed by subtitles[1].
                    holder.appIcon1.setVisibility(View.GONE);
                    holder.appIcon2.setVisibility(View.GONE);
                    holder.appIcon3.setVisibility(View.GONE);
                    holder.appIcon4.setVisibility(View.GONE);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(downloadedApps.size() + " " + subtitles[position]);

                }
                holder.image.setImageResource(iconResIds[position]);
                holder.iconBackgroundLayout.setBackground(context.getResources().getDrawable(gradientResIds[position]));
                break;

            case 2:
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.title.setText(titles[position]);
                // Same pattern as row 1, using the system app list.
                if (systemApps.size() == 0) {
                    holder.subtitle.setText("Checking system apps ...");

                } else if (preferences.getSystemApps() != null || systemApps.size()>0) {
                    holder.appIcon1.setVisibility(View.GONE);
                    holder.appIcon2.setVisibility(View.GONE);
                    holder.appIcon3.setVisibility(View.GONE);
                    holder.appIcon4.setVisibility(View.GONE);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(systemApps.size() + " " + subtitles[position]);

                }
                holder.image.setImageResource(iconResIds[position]);
                holder.iconBackgroundLayout.setBackground(context.getResources().getDrawable(gradientResIds[position]));
                break;
        }

        return result;
    }



    /**
     * Cached child views of a home row, stored as the row's tag.
     */
    private static class RowHolder {
        private TextView title, subtitle;
        private Button updateButton;
        private RelativeLayout nextLayout,iconBackgroundLayout;
        private ImageView image, appIcon1, appIcon2, appIcon3, appIcon4;
        private CardView cardView;
    }
}
