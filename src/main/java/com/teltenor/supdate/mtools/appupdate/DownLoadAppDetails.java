/*
 * Shows the details of one installed package, named by the "PackageName" intent extra: its icon,
 * label, installed version, file date, APK size and permissions, plus a remote lookup of the
 * version on offer that decides what the update button shows. onCreate fills the views from
 * PackageManager, starts a background scan that fills permissionNames, and calls checkForUpdate,
 * whose loading LiveData reveals the update button once loading ends. The NetworkListener
 * callbacks also feed updateButtonState. Uninstall (request 75) and the store page (request 76)
 * report back through onActivityResult, which sets this screen's result for its caller. A
 * package-removed receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.update.core.checker.UpdateChecker;
import app.status.model.AppDetails;
import app.network.api.NetworkListener;
import com.teltenor.supdate.R;
import com.teltenor.supdate.updateversion.FetchData;
import com.teltenor.whatsappstatus.activity.BaseActivity;
import engine.app.adshandler.AdManager;
import engine.app.analytics.AnalyticsTracker;
import engine.app.rest.response.DataResponse;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DownLoadAppDetails extends BaseActivity implements NetworkListener{

    /**
     * Set in onCreate before startPermissionLoad runs, because loadPermissions reads it on the
     * background thread.
     */
    private PackageManager packageManager;
    /**
     * loadPermissions overwrites this only when getPackageInfo succeeds, so after a failed lookup
     * it still holds whatever the previous load stored.
     */
    private PackageInfo packageInfo=null;
    /**
     * Keyed by permission group name and filled only below Android Q, so each group is listed
     * once. permissionNames is the list handed to PermissionPromptActivity: it holds permission
     * names on Q and above and group names below Q.
     */
    Map<String, PermissionGroupInfo> permissionGroups=new HashMap<>();
    ArrayList<String> permissionNames=new ArrayList<>();
    ImageView appIconView;
    TextView appNameView,currentVersionView,availableVersionView,updatedVersionView,installDateView,sizeView;
    Button updateButton,uninstallButton,launchButton;
    ImageView backButton;
    private ProgressBar progressBar;
    Toolbar toolbar;

    /**
     * The filter matches every removed package, so this runs for whichever package was removed,
     * drops that name from FetchData and closes the screen. A package being updated is removed
     * and added again; that removal is left alone.
     */
    BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
            // A package broadcast carries a URI of the form package:<name>, so its scheme-specific
            // part is the package name; requireNonNull throws if the broadcast carries no data.
            String packageName = Objects.requireNonNull(intent.getData()).getEncodedSchemeSpecificPart();
            FetchData.INSTANCE.removeItems(packageName);
            finish();
        }
    };

    /**
     * Loads both stored lists from UpdatePreferences, drops the first entry equal to packageName
     * from each, and saves both back even when nothing matched. For example, updateApps [a, b, c]
     * with packageName b is saved as [a, c].
     */
    private void removeFromLists(String packageName){
        UpdatePreferences prefs=new UpdatePreferences(this);
        ArrayList<String> updateApps=prefs.getUpdateApps();
        ArrayList<String> variesApps=prefs.getVariesApps();
        for(int i=0;i<updateApps.size();i++){
            String app = updateApps.get(i);
            if (app.equals(packageName)) {
                // remove(Object) drops the first equal element, which is the one at index i
                // because no earlier entry matched. Breaking right away keeps the loop from
                // reading the list after it has shrunk.
                updateApps.remove(packageName);
                break;
            }
        }
        prefs.saveUpdateApps(updateApps);
        for(int i=0;i<variesApps.size();i++){
            String app = variesApps.get(i);
            if (app.equals(packageName)) {
                variesApps.remove(packageName);
                break;
            }
        }
        prefs.saveVariesApps(variesApps);
    }

    /**
     * The label comes from its view when it holds text, otherwise straight from PackageManager.
     * The version always comes from PackageManager, since its view holds a labelled text.
     */
    private void checkForUpdate() {
        // The list holds one entry because fetchInBatches takes a list.
        ArrayList<AppInfo> appInfoList = new ArrayList<>();
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setCurrentVersion(getAppVersion(packageName));
        if (appNameView.getText().toString().isEmpty())
            info.setAppName(getAppLabel(packageName));
        else
            info.setAppName(appNameView.getText().toString());
        appInfoList.add(info);
        FetchData.INSTANCE.fetchInBatches(DownLoadAppDetails.this, appInfoList);
        // The observer is tied to this activity's lifecycle, so it stops receiving values after
        // the screen is destroyed. If the LiveData already holds a value, the observer receives it
        // once the activity is started.
        FetchData.INSTANCE.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Only a false value acts; while loading is true the spinner stays up and the
                // update button stays hidden.
                if (!isLoading) {
                    // The returned string is passed on as is; updateButtonState does nothing when
                    // it is null or empty.
                    String availableVersion = FetchData.INSTANCE.applySuccessValue(packageName, "", 0);
                    updateButtonState(availableVersion);
                    // The spinner is hidden and the button shown even when no version came back,
                    // in which case the button keeps its layout text.
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Measures the file at publicSourceDir and formats its length with formatFileSize. Returns
     * null when the package is not found, so onCreate then shows "Size null".
     */
    private String getApkSize(String packageName) {
        Context context=getApplicationContext();
        PackageManager pm=context.getPackageManager();
        File apkFile = null;
        String apkSize=null;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
            apkFile = new File(applicationInfo.publicSourceDir);
            // File.length returns 0 for a file that is missing or unreadable, which formatFileSize
            // turns into "0".
            long apkSizeDouble = apkFile.length();
            apkSize=formatFileSize(apkSizeDouble);
            System.out.println("this is package name " + apkSize);
        }
        catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return apkSize;
    }


    /**
     * Uses the last-modified time of the sourceDir file, formatted as day/month/year in the
     * device's default time zone. It returns null when the package is not found. A missing file
     * yields a lastModified of 0, which formats as the epoch date.
     */
    private String getInstallDate(String packageName) {
        Context context=getApplicationContext();
        PackageManager pm=context.getPackageManager();
        String appDirectoy = null,appInstallDate=null;
        ApplicationInfo applicationInfo = null;
        long apkInstallDate=0;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
            appDirectoy = applicationInfo.sourceDir;
            apkInstallDate = new File(appDirectoy).lastModified();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = sdf.format(new Date(apkInstallDate));
            appInstallDate=dateString;
            System.out.println("this is package name " + appInstallDate);
        }
        catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return appInstallDate;
    }



    /**
     * digitGroups is the whole part of log base 1024 of size and picks both the divisor and the
     * unit. For 1536: log10(1536)/log10(1024) ≈ 1.058, giving 1, then 1536/1024 = 1.5, giving "1.5
     * KB". For 1023 the ratio is just under 1, giving "1,023 B". The pattern groups thousands and
     * keeps at most one decimal. A size of zero or less returns "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Returns null when the package is not found; setImageDrawable(null) then leaves the icon view
     * empty.
     */
    private Drawable getAppIcon(String packageName) {
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        Drawable appIcon = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appIcon = pm.getApplicationIcon(applicationInfo);
            System.out.println("this is package name " + appIcon);
        }
        catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return appIcon;
    }

    /**
     * Runs loadPermissions off the main thread through PermissionLoadTask. The task reads the
     * packageName field, not this parameter.
     */
    private void startPermissionLoad(String packageName) {

        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DownLoadAppDetails.PermissionLoadTask permissionLoadTask = new DownLoadAppDetails.PermissionLoadTask();
        permissionLoadTask.execute();
    }

    /**
     * onPostExecute adds nothing to the base behaviour. Results stay in permissionGroups and
     * permissionNames, where the permission button reads them later.
     */
    private class PermissionLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadPermissions(packageName);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Returns the trimmed label, or null when the package is not found. checkForUpdate falls back
     * to this when the name view is empty.
     */
    private String getAppLabel(String packageName) {
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        String appLabel=null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appLabel = pm.getApplicationLabel(applicationInfo).toString();
            appLabel=appLabel.trim();
            System.out.println("this is package name " + appLabel);
        }
        catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return appLabel;
    }

    /**
     * Returns the installed versionName. It is null when the package is not found, and it can also
     * be null when the package declares no versionName. updateButtonState relies on that null
     * reaching its catch block.
     */
    private String getAppVersion(String packageName) {
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();
        String appVersion=null;
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
            System.out.println("this is package version " + appVersion);
        }
        catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return appVersion;
    }

    /**
     * Clears both collections, then looks up each requested permission. A permission whose info
     * cannot be found is skipped by the inner catch, and the loop goes on. For example, below Q,
     * two permissions in the camera group produce a single group entry.
     */
    private void loadPermissions(String packageName) {
        System.out.println("size of array refresh "+packageName);
        permissionGroups.clear();
        permissionNames.clear();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String perms:requestedPermissions) {
                    try {
                        PermissionInfo permInfo = packageManager.getPermissionInfo(perms,
                                PackageManager.GET_META_DATA);
                        // From Q on, every resolvable permission name is added without any group
                        // lookup or de-duplication.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            permissionNames.add(permInfo.name);
                        } else {
                            PermissionGroupInfo pGroup = packageManager.getPermissionGroupInfo(permInfo.group, PackageManager.GET_META_DATA);
                            if (pGroup != null) {
                                // A group is added only the first time it is seen, and a group
                                // whose label contains a dot is left out.
                                if (!permissionGroups.containsKey(permInfo.group) && !pGroup.loadLabel(packageManager).toString().contains(".")) {
                                    permissionGroups.put(permInfo.group, pGroup);
                                    permissionNames.add(permInfo.group);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("size of arrayList refresh " + permissionNames.size());
            }
        }
    }

    /**
     * Package broadcasts carry package: URIs, so without addDataScheme("package") the filter would
     * not match them.
     */
    private void registerUninstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(uninstallReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made at the end of onCreate.
        unregisterReceiver(uninstallReceiver);
    }

    /**
     * Sent only after an uninstall returns RESULT_OK. Only in-process receivers registered with
     * LocalBroadcastManager for this action receive it.
     */
    private void sendUninstallBroadcast() {
        Intent intent = new Intent("com.teltenor.supdate.Uninstall");
        intent.putExtra("uninstalled", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Read from the intent in onCreate and used by every lookup, click handler and update check
     * afterwards.
     */
    public String packageName;
    public String listType;

    /**
     * Used only by the uninstall button, which records the package name before starting the
     * uninstall.
     */
    private UpdatePreferences appListStore;
    /**
     * Does nothing for null or empty input. Otherwise it shows the version in both views and
     * compares it with the installed versionName. If they are equal, the package is removed from
     * the stored lists and the button is made unclickable with the buttonUpdatechange text; if
     * not, the button gets the buttonUpdate text the click handler checks for. For example,
     * installed "2.3.1" against "2.3.1" gives the first state. "Varies with device" against "1.0"
     * gives the update state.
     */
    private void updateButtonState(String version) {
        if (null != version && !version.isEmpty()) {
            updatedVersionView.setText("Available Version : " + version);
            availableVersionView.setText("" + version);
            System.out.println("Button online " + version);
            String oldversion = getAppVersion(packageName);
            System.out.println("Button old version " + oldversion);
            String newVersion = getAppVersion(version);
            System.out.println("Button new Version " + version);
            try {
                String currentVersionn = getAppVersion(packageName);
                // Plain string equality, so "2.10" against "2.9" is not equal and gives the update
                // state whichever version is newer.
                if (currentVersionn.equals(version)) {
                    removeFromLists(packageName);
                    updateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                    updateButton.setClickable(false);
                    updateButton.setBackground(getResources().getDrawable(R.drawable.round_button_change));
                    System.out.println("Button lunch ....." );
                    return;
                } else {
                    updateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdate));
                    System.out.println("Button update  .....");
                }
            } catch (Exception e) {
                removeFromLists(packageName);
                updateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                updateButton.setClickable(false);
                updateButton.setBackground(getResources().getDrawable(R.drawable.round_button_change));
            }
        }
    }
    /**
     * Only the error callback of checkErrorBody does anything; it shows "Varies with device" and
     * sets the button to the update state. The success callback is empty.
     */
    @Override
    public void onErrorResponse(int errorCode, String message) {
        UpdateChecker checker = new UpdateChecker();
        checker.checkErrorBody(message, new UpdateChecker.UpdateCallback() {
            @Override
            public void onSuccess(ArrayList<AppDetails> updateList) {
            }
            @Override
            public void onError(String error) {
                updateButtonState("Varies with device");
            }
        });
    }

    /**
     * Uses only the first entry of the list returned by checkByResponse; the error callback leaves
     * the views unchanged.
     */
    @Override
    public void onSuccess(int callCode, DataResponse response) {

        UpdateChecker checker = new UpdateChecker();
        checker.checkByResponse(response, new UpdateChecker.UpdateCallback() {
            @Override
            public void onSuccess(ArrayList<AppDetails> updateList) {
                System.out.println("DownLoadAppDetails.onUpdateFound " + updateList.get(0).version + " " + updateList.get(0).packageName);
                updateButtonState(updateList.get(0).version);
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * The internet dialog appears only when the message matches that exact text. The button state
     * is set from "Varies with device" in every case.
     */
    @Override
    public void onConnectionError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        if (error.equals("Please check your internet connection")) {
            FetchData.INSTANCE.showInternetFailedDialog(this);
        }
        updateButtonState("Varies with device");
    }

    /**
     * Request 75 comes from the uninstall button and request 76 from the store page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==75)
        {
            System.out.println("here is uninstall  >>11" );
            // Only RESULT_OK is acted on. It sets isUninstalled for the caller, clears the cache
            // through CacheHelper and sends the local uninstall broadcast.
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isUninstalled", true);
                setResult(RESULT_OK, returnIntent);
                Toast.makeText(this, "Uninstall finished", Toast.LENGTH_SHORT).show();
                CacheHelper.clearCache(this);
                sendUninstallBroadcast();
            }
        }
        // The result code is ignored here. The installed version is read again and the check
        // repeated because the user may have updated from the store, and the caller is told with
        // isFromUpdate.
        if(requestCode==76){
            currentVersionView.setText("Current Version : " + getAppVersion(packageName));
            checkForUpdate();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isFromUpdate", true);
            setResult(RESULT_OK, returnIntent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.downloadedappdetails_new;
    }

    /**
     * Views are bound in onCreate instead, so this override stays empty.
     */
    @Override
    public void bindViews() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("here is backpressed 123 ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar_main);
        backButton = findViewById(R.id.iv_details_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appListStore = new UpdatePreferences(DownLoadAppDetails.this);
        LinearLayout bannerLayout = findViewById(R.id.adsbanner);
        bannerLayout.addView(AdManager.getInstance().getBannerView(this));
        Button permissionButton;
        permissionButton = findViewById(R.id.buttonview);
        appIconView = findViewById(R.id.appImageIcon1);
        appNameView = findViewById(R.id.appName);
        currentVersionView=findViewById(R.id.currentversion);
        updatedVersionView=findViewById(R.id.updatedVersion);
        availableVersionView = findViewById(R.id.tv_available_version);
        installDateView=findViewById(R.id.Installdate);
        sizeView=findViewById(R.id.size);
        updateButton=findViewById(R.id.updateLunchButton);
        progressBar=findViewById(R.id.progressBar);
        uninstallButton=findViewById(R.id.buttonUninstall);
        launchButton=findViewById(R.id.buttonLaunch);
        // Must come before startPermissionLoad, which uses this manager on a background thread.
        packageManager = getApplicationContext().getPackageManager();
        Intent intent=getIntent();
        packageName=intent.getStringExtra("PackageName");
        // The "type" extra is null when the caller had none (AllSoftwareUpdateActivity); the click
        // handlers compare it null-safely.
        listType=intent.getStringExtra("type");
        System.out.println("DownLoadAppDetails.onCreate"+listType);
        System.out.println("this is package "+packageName);
        appIconView.setImageDrawable(getAppIcon(packageName));
        appNameView.setText(getAppLabel(packageName));
        currentVersionView.setText("Current Ver: "+getAppVersion(packageName));
        installDateView.setText("Ins Date:"+getInstallDate(packageName));
        sizeView.setText("Size "+getApkSize(packageName));
        startPermissionLoad(packageName);
        // The update button stays hidden until checkForUpdate's loading LiveData reports false.
        progressBar.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        checkForUpdate();

        // The analytics event is chosen from listType; any other value, including null, sends
        // none.
        uninstallButton.setOnClickListener(view -> {
            if ("Downloaded Apps".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Download");
                AnalyticsTracker.trackEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_Uninstall");
            }
            else if ("System Apps".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Syatem");
                AnalyticsTracker.trackEvent(getApplicationContext(), "System_Apps_App_List_click_Uninstall");
            }
            else if ("Update Found".equalsIgnoreCase(listType)) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_Uninstall");
            }
            // Records the package name in preferences before the uninstaller starts.
            appListStore.setAppName(packageName);
            String intentAction="";
            String data="";

            intentAction= Intent.ACTION_DELETE;
            data="package:"+packageName;
            System.out.println("here is uninstall  >>" + packageName);

            Intent uninstallIntent = new Intent(intentAction);
            uninstallIntent.setData(Uri.parse(data));
            // Asks the uninstaller to return a result, so onActivityResult can act on request 75.
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(uninstallIntent, 75);
        });
        launchButton.setOnClickListener(view -> {

            if ("Downloaded Apps".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Download");
                AnalyticsTracker.trackEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_Launch");
            }
            else if ("System Apps".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Syatem");
                AnalyticsTracker.trackEvent(getApplicationContext(), "System_Apps_App_List_click_Launch");
            }
            else if ("Update Found".equalsIgnoreCase(listType)) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_Launch");
            }
            // A package without a launch intent goes to the empty catch, so the button does
            // nothing for it.
            PackageManager pack=getPackageManager();
            try {
                Intent launchIntent = pack.getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    throw new PackageManager.NameNotFoundException();
                }
                startActivity(launchIntent);
            } catch (PackageManager.NameNotFoundException e) {
            }
            System.out.println("Button ready to lunch" );
        });
        updateButton.setOnClickListener(view -> {
            // Acts only when the button text equals "Update", so the buttonUpdate string has to
            // read exactly that. In the up-to-date state the button is also made unclickable.
            if (updateButton.getText().equals("Update")) {
                if ("Downloaded Apps".equalsIgnoreCase(listType)) {
                    System.out.println("DownloadedAppListViewAdapter.onClick Download" + listType);
                    AnalyticsTracker.trackEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_Update");
                }
                else if ("System Apps".equalsIgnoreCase(listType)) {
                    System.out.println("DownloadedAppListViewAdapter.onClick Syatem" + listType);
                    AnalyticsTracker.trackEvent(getApplicationContext(), "System_Apps_App_List_click_Update");
                }
                else if ("Update Found".equalsIgnoreCase(listType)) {
                    System.out.println("DownloadedAppListViewAdapter.onClick Syatem" + listType);
                    AnalyticsTracker.trackEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_Update");
                }
                try {
                    // The market URI opens with request 76. If no app handles it, the web page
                    // opens with startActivity instead, so onActivityResult gets no 76 and no
                    // re-check happens.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)),76);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        permissionButton.setOnClickListener(view -> {
            if ("Downloaded Apps".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Download"+listType);
                AnalyticsTracker.trackEvent(getApplicationContext(), "Downloaded_Apps_App_List_click_View");
            }
            else if ("System Apps".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Syatem"+listType);
                AnalyticsTracker.trackEvent(getApplicationContext(), "System_Apps_App_List_click_View");
            }
            else if ("Update Found".equalsIgnoreCase(listType)) {
                System.out.println("DownloadedAppListViewAdapter.onClick Syatem"+listType);
                AnalyticsTracker.trackEvent(getApplicationContext(), "All_Pending_UpdateApps_App_List_click_view");
            }
            // Reads the list filled by PermissionLoadTask. The ArrayList is sent through putExtra
            // as a Serializable extra.
            if(permissionNames.size()>0) {
                Intent permissionIntent = new Intent(this, PermissionPromptActivity.class);
                permissionIntent.putExtra("permissionList", permissionNames);
                startActivity(permissionIntent);
            }
            else {
                Toast.makeText(this, "No Permission!!", Toast.LENGTH_SHORT).show();
            }
        });
        AdManager.getInstance().loadAd(this,false);

        // Registered last; onDestroy unregisters it.
        registerUninstallReceiver();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home item closes the screen, just as the back icon does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
