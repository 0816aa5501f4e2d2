/*
 * Feeds a ListView from a list of AppInfo, one row per entry. A row layout is inflated only when
 * the ListView passes no recycled view; otherwise the child views cached in the row's tag are
 * reused. Each bind reads the entry at the row's position and copies its icon, name, APK size and
 * install date into the row. The adapter reads the caller's list directly, so getCount and each
 * bind reflect whatever the list holds at that moment.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.supdate.R;

import java.util.List;

public class AppListAdapter2 extends BaseAdapter {
    Context context;
    private List < AppInfo > apps;
    LayoutInflater inflater;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     * One holder is built per inflated row.
     */
    private class ViewHolder {
        Button updateButton;
        ImageView iconImage;
        TextView appNameText;
        TextView apkSizeText;
        TextView installDateText;
        TextView titleText;

        private ViewHolder() {
        }
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public AppListAdapter2(Context context, List < AppInfo > apps) {
        this.context = context;
        this.apps = apps;
    }
    @Override
    public int getCount() {
        return this.apps.size();
    }
    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The inflater is fetched on each fresh inflate from the stored context and then kept
            // in a field.
            this.inflater = LayoutInflater.from(this.context);
            convertView = this.inflater.inflate(R.layout.checkforupdateappview, parent, false);
            holder.iconImage = convertView.findViewById(R.id.iconImage);
            holder.appNameText = convertView.findViewById(R.id.listAppName);
            holder.apkSizeText = convertView.findViewById(R.id.listApkSize);
            holder.installDateText = convertView.findViewById(R.id.listInstallAppDate);
            holder.updateButton = convertView.findViewById(R.id.listUpdateButton);
            // titleText is looked up with the same id as appNameText, so both refer to one
            // TextView.
            holder.titleText = convertView.findViewById(R.id.listAppName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The ListView asks only for positions below getCount, so each List.get here stays in
        // range.
        holder.iconImage.setImageDrawable(this.apps.get(position).getIcon());
        holder.appNameText.setText(this.apps.get(position).getAppName());
        holder.apkSizeText.setText(this.apps.get(position).getApkSize());
        holder.installDateText.setText(this.apps.get(position).getInstallDate());
        return convertView;
    }
}
