/*
 * Feeds an expandable list in which each group is a heading string and its children are the
 * AppInfo entries stored under that string in a map. Group rows show the heading with a child
 * count. Child rows show icon, name, size and install date. Tapping the update label or the whole
 * row starts DownLoadAppDetails for that package when a network is up, and shows a toast when it
 * is not. The type string given to the constructor is forwarded to that screen and decides whether
 * a click is also reported to analytics.
 */
package com.teltenor.supdate.versionservice.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.DownLoadAppDetails;
import com.teltenor.supdate.mtools.appupdate.AppInfo;

import engine.app.analytics.AnalyticsTracker;

import java.util.List;
import java.util.Map;

public class DownloadedAppListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Each string in groups must have an entry here; getChild, getChildrenCount and getGroupView
	 * use the lookup result without a null check, so a missing key throws.
	 */
	private Map<String, List<AppInfo>> childrenMap;
	/**
	 * Sent as the type extra on each launch; when it equals "Update Found", ignoring case, clicks
	 * also log an analytics event.
	 */
	private String type;

	public DownloadedAppListAdapter(Context context, List<String> groups,
									Map<String, List<AppInfo>> childrenMap, String type) {
		this.context = context;
		this.groups = groups;
		this.childrenMap = childrenMap;
		this.type = type;
	}

	/**
	 * True only when an active network exists and reports connected; with no active network,
	 * getActiveNetworkInfo yields null and the result is false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childrenMap.get(this.groups.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * IDs are just positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		final AppInfo appInfo = (AppInfo) getChild(groupPosition, childPosition);
		// Rows are recycled and only a null convertView is inflated, so every value below is set
		// again on each call so that a reused row does not keep the previous app's data.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.updatedownloadedapplistview_new,
					null);
		}

		ImageView mAppIcon = convertView
				.findViewById(R.id.iconList);
		TextView mAppName = convertView
				.findViewById(R.id.listViewAppDisplay);
		TextView mAppSize = convertView
				.findViewById(R.id.listViewApkSize);
		TextView mAppInstallationDate = convertView
				.findViewById(R.id.listViewInstallationDate);
		TextView updateLabel = convertView
				.findViewById(R.id.listViewClickUpdate);

		RelativeLayout relativeLayout = convertView.findViewById(R.id.holeLayoutClick);

		// The texts are filled only when all four views exist in the inflated layout; size is
		// shown as the raw number from getFileSize.
		if (mAppIcon != null && mAppName != null && mAppSize != null
				&& mAppInstallationDate != null) {

			mAppIcon.setImageDrawable(appInfo.getIcon());
			mAppName.setText(appInfo.getAppName());
			mAppSize.setText(String.valueOf(appInfo.getFileSize()));
			mAppInstallationDate.setText("Installation Date: "
					+ appInfo.getInstallDate());
		}
		System.out.println("MyExpandableListAdapter.getChildView"
				+ groups.get(groupPosition));
		System.out.println("MyExpandableListAdapter.getChildView type" + type);

		if (updateLabel != null) {

			updateLabel.setText("UPDATE");

			// Both click targets run the same steps. Each bind installs a new listener that
			// captures this call's appInfo, replacing the old one, so a recycled row opens the app
			// it now shows.
			updateLabel.setOnClickListener(view -> {

				if ("Update Found".equalsIgnoreCase(type)) {
					System.out.println("MyExpandableListAdapter.onClick pending update");
					AnalyticsTracker.trackEvent(context, "All_Pending_Update_App_List_click");

				}
				if (isNetworkConnected()) {
					// The context must be an Activity because the launch casts it; the host
					// receives request code 74 in onActivityResult.
					Intent i = new Intent(context, DownLoadAppDetails.class);
					i.putExtra("PackageName", appInfo.getPackageName());
					i.putExtra("type", type);
					System.out.println("package name is here "
							+ appInfo.getPackageName());
					((Activity) context).startActivityForResult(i, 74);
				} else {
					Toast.makeText(context, R.string.internetConnetion,
							Toast.LENGTH_SHORT).show();
				}

			});
		}

		if (relativeLayout != null) {
			relativeLayout.setOnClickListener(view -> {

				if ("Update Found".equalsIgnoreCase(type)) {
					System.out.println("MyExpandableListAdapter.onClick pending update");
					AnalyticsTracker.trackEvent(context, "All_Pending_Update_App_List_click");

				}
				if (isNetworkConnected()) {
					Intent i = new Intent(context, DownLoadAppDetails.class);
					i.putExtra("PackageName", appInfo.getPackageName());
					System.out.println("package name is here "
							+ appInfo.getPackageName());
					i.putExtra("type", type);
					((Activity) context).startActivityForResult(i, 74);
				} else {
					Toast.makeText(context, R.string.internetConnetion,
							Toast.LENGTH_SHORT).show();
				}

			});
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childrenMap
				.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		String groupName = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.list_parent, null);
		}

		TextView item = convertView.findViewById(R.id.list_item_parent);
		// Header text is the group name plus its child count: a group "Apps" with three entries
		// shows "Apps (3)".
		item.setText(groupName + " (" + this.childrenMap.get(this.groups.get(groupPosition)).size() + ")");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
