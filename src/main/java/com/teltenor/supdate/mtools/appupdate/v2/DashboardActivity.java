/*
 * Runs a drawer-based dashboard whose three-page ViewPager holds AppListFragment lists for pending
 * updates (page 0), downloaded apps (page 1) and system apps (page 2). onCreate wires the toolbar,
 * banner ad, drawer, pager, filter button and tab styling. It then asks FetchData for storage
 * permission and, once that is granted and the device is online, loads the installed apps; an
 * intent extra "click_value" can preselect a page. Page changes toggle the pending_layout header
 * and refresh the visible fragment, while drawer items and back presses route to ad, settings,
 * sharing and exit helpers. The NetworkChangeReceiver is registered in onResume and unregistered
 * in onPause, so those two calls must stay paired.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppListFragment;
import com.teltenor.supdate.mtools.appupdate.engine.TransLaunchFullAdsActivity;
import com.teltenor.supdate.mtools.appupdate.v2.tabs.TabPagerAdapter;
import com.teltenor.supdate.services.ConnectivityChecker;
import com.teltenor.supdate.updateversion.NetworkChangeReceiver;
import com.teltenor.supdate.updateversion.FetchData;
import com.teltenor.whatsappstatus.activity.BaseActivity;

import card.touch.helper.TouchHandler;
import engine.app.adshandler.AdManager;
import engine.app.adshandler.RateAppHelper;
import engine.app.analytics.AnalyticsTracker;
import engine.app.inapp.InAppHelper;
import engine.app.listener.InAppListener;
import engine.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends BaseActivity
      implements InAppListener,
        NavigationView.OnNavigationItemSelectedListener,
        ViewPager.OnPageChangeListener {
    private List<String> titleList = new ArrayList<>();
    private InAppHelper inAppHelper;
    private TouchHandler touchHandler;
    /**
     * Public so code outside this activity can write the count; assigned in onCreate from
     * R.id.totalcount.
     */
    public TextView totalCount;
    private boolean touchEnabled = false;
    /**
     * Page to show when request 74 comes back with RESULT_OK and data; nothing shown here changes
     * it from 0.
     */
    private int pendingPage = 0;
    private TabPagerAdapter pagerAdapter;
    private NetworkChangeReceiver networkReceiver;
    private Toolbar toolbar;
    private TextView versionText;
    private LinearLayout adsContainer;
    private ImageView filterButton;
    private CardView mainCard;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    ViewPager viewPager;
    private NavigationView navigationView;

    /**
     * Every matched id first logs an analytics event, then runs its action; the drawer is closed
     * afterwards even for ids that match no case.
     */
    private void handleNavItem(int id) {
        switch (id) {
            case R.id.nav_menu1:
                AnalyticsTracker.trackEvent(getApplicationContext(), "Notification_Settings");
                // A full-screen ad is requested before SettingActivity starts, so the ad and the
                // new screen are launched in that order.
                AdManager.getInstance().showFullAds(this, false);
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                break;
            case R.id.nav_menu2:
                AnalyticsTracker.trackEvent(getApplicationContext(), "More_Remove Ads");
                AdManager.getInstance().showRemoveAdsPrompt(this);
                break;
            case R.id.nav_menu3:
                AnalyticsTracker.trackEvent(getApplicationContext(), "More_Share_App");
                new AppUtils().shareApp(this);
                break;
            case R.id.nav_menu4:
                AnalyticsTracker.trackEvent(getApplicationContext(), "More_Get_free_Apps");
                new AppUtils().openMoreApps(this);
                break;
            case R.id.nav_menu5:
                AnalyticsTracker.trackEvent(getApplicationContext(), "More_Rate_App");
                new RateAppHelper().showRateDialog(true, this);
                break;
            case R.id.nav_menu6:
                AnalyticsTracker.trackEvent(getApplicationContext(), "More_FeedBack");
                new AppUtils().sendFeedback(this);
                break;
            case R.id.nav_menu7:
                AnalyticsTracker.trackEvent(getApplicationContext(), "More_About");
                AdManager.getInstance().showAboutUs(this);
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }



    /**
     * The null check makes calls harmless if they happen before the pager has been looked up in
     * onCreate.
     */
    private void selectPage(int position) {
        if (viewPager != null)
            viewPager.setCurrentItem(position);
    }

    private void showAppVersion() {
        // Reads the first header view of the drawer, so navigationView must already be assigned;
        // setupDrawer does that before calling this method.
        versionText = navigationView.getHeaderView(0).findViewById(R.id.app_version);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version: " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label passed to the fragment follows the page order set in onCreate: page 1 gets
     * refreshApps("Downloaded Apps"), page 2 gets refreshApps("System Apps"), and any other page,
     * in practice 0, gets refreshUpdates("Update Found").
     */
    private void updateFragmentTitle() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment frag = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (frag instanceof AppListFragment) {
                if (viewPager.getCurrentItem() == 1) {
                    ((AppListFragment) frag).refreshApps("Downloaded Apps");
                } else if (viewPager.getCurrentItem() == 2) {
                    ((AppListFragment) frag).refreshApps("System Apps");
                } else {
                    ((AppListFragment) frag).refreshUpdates("Update Found");
                }
            }
        }
    }

    /**
     * FetchData reports whether permission was granted; when it was not, nothing further happens
     * here, and onRequestPermissionsResult handles a denied request 1001.
     */
    private void checkStoragePermission() {
        FetchData.INSTANCE
                .checkPermission(this, granted -> {
                    if (granted) {
                        // Connectivity is checked only after permission is granted: offline shows
                        // FetchData's internet-failure dialog, online starts loading installed
                        // apps.
                        ConnectivityChecker checker = new ConnectivityChecker(this);
                        if (!checker.isConnected()) {
                            FetchData.INSTANCE.showInternetFailedDialog(DashboardActivity.this);
                        } else {
                            FetchData.INSTANCE.loadInstalledApps(DashboardActivity.this);
                        }
                    }
                });
    }

    /**
     * Shows exit ads and then opens TransLaunchFullAdsActivity with extra "full_ads_type" set to
     * "Exit"; this method does not finish the dashboard itself.
     */
    private void handleExit() {
        AdManager.getInstance().showExitAds(this);
        AdManager.getInstance().launchFullAdsActivity(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
    }

    /**
     * Must run after toolbar is assigned, because both the drawer toggle and the navigation icon
     * use it; onCreate calls it right after setSupportActionBar.
     */
    public void setupDrawer() {
        drawerLayout = findViewById(R.id.drawerlayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState aligns the toggle with the drawer's current open or closed state; the burger
        // drawable set below then replaces the toolbar's navigation icon.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view_side);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setNavigationIcon(R.drawable.ic_burger_menu);
        showAppVersion();
    }

    /**
     * The dialog cannot be dismissed by touching outside it, and it is shown only while the
     * activity is not finishing; an exception from show() is printed rather than thrown.
     */
    public void showConfirmDialog(String message, String positive, String negative, ButtonCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Concatenating with "" turns a null message into the text "null" instead of failing.
        builder.setMessage("" + message);
        builder.setCancelable(true);
        builder.setPositiveButton(positive, (dialog, id) -> callback.onPositive(dialog));
        builder.setNegativeButton(negative, (dialog, id) -> callback.onNegative(dialog));
        // Cancelling with the back key calls neither callback method, so callers get no notice of
        // it.
        builder.setOnCancelListener(dialog -> {});
        AlertDialog dialog = builder.create();
        try {
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsLoaded() {
    }

    /**
     * Called from InAppListener, and also by onActivityResult after a failed request 530, to
     * preload a full-screen ad.
     */
    @Override
    public void loadAds() {
        AdManager.getInstance().loadFullAds(this);
    }

    /**
     * Lets callers of showConfirmDialog react to each button; each method receives the dialog so
     * it can dismiss it.
     */
    interface ButtonCallback {
        void onNegative(DialogInterface dialog);
        void onPositive(DialogInterface dialog);
    }

    /**
     * Request 530 with any result other than RESULT_OK tells inAppHelper the request failed and
     * reloads ads; request 74 switches to pendingPage only when it returns RESULT_OK with non-null
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                inAppHelper.onRequestFailed();
                loadAds();
            }
        } else if (requestCode == 74) {
            if (resultCode == RESULT_OK && data != null) {
                selectPage(pendingPage);
            }
        }
    }

    /**
     * The first back press closes an open drawer; otherwise handleExit runs, and super is not
     * called, so the activity is not finished from here.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            handleExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("Splash@@","key value 4"+ getIntent().getStringExtra("click_value"));



        // Created here because onResume registers it and onPause unregisters it; both rely on it
        // already existing.
        networkReceiver = new NetworkChangeReceiver();

        // The light-status-bar flag draws dark icons, which keeps them visible on the white status
        // bar color set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white_color));

        inAppHelper = new InAppHelper(this);
        inAppHelper.setListener(this);

        tabLayout = findViewById(R.id.fg_tab_layout);
        int selectedtabPosition = tabLayout.getSelectedTabPosition();
        viewPager = findViewById(R.id.frg_viewpager);
        filterButton = findViewById(R.id.filter_apps);
        totalCount = findViewById(R.id.totalcount);
        toolbar = findViewById(R.id.tb_toolbar_main);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the support action bar exists here; its
        // title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mainCard = findViewById(R.id.main_card);
        adsContainer = findViewById(R.id.adsdashboard);
        View view=AdManager.getInstance().getBannerView(this);
        adsContainer.addView(view);
        // Runs after toolbar is assigned, since setupDrawer builds the drawer toggle from it.
        setupDrawer();

        mainCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touchEnabled) {
                    touchHandler.handleTouch();
                }
                // Returning false leaves the touch unconsumed, so the card's own handling still
                // runs.
                return false;
            }
        });

        // Setup ViewPager and Fragments
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        // The order of these three calls fixes page indices 0, 1 and 2, which updateFragmentTitle,
        // the filter button, onPageSelected and the click_value switch all assume.
        pagerAdapter.addFragment(AppListFragment.newInstance("Update Found"), "Pending");
        pagerAdapter.addFragment(AppListFragment.newInstance("Downloaded Apps"), "Downloaded");
        pagerAdapter.addFragment(AppListFragment.newInstance("System Apps"), "System");


        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment alive, so pagerAdapter.getItem()
        // for any position returns a fragment that has been built.
        viewPager.setOffscreenPageLimit(3);

        // setupWithViewPager builds the tabs from the adapter's pages, so the loop below finds one
        // tab for each of the three fragments.
        tabLayout.setupWithViewPager(viewPager);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same page-to-label mapping as updateFragmentTitle: 0 is "Update Found",
                // 1 is "Downloaded Apps", and anything else is "System Apps".
                Fragment frag = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (frag instanceof AppListFragment) {
                    if (viewPager.getCurrentItem() == 0) {
                        ((AppListFragment) frag).showFilter("Update Found");
                    }else if (viewPager.getCurrentItem() == 1) {
                        ((AppListFragment) frag).showFilter("Downloaded Apps");
                    } else {
                        ((AppListFragment) frag).showFilter("System Apps");
                    }
                }
            }
        });

        // A check that ends with failed apps offers to send them again.
        FetchData.INSTANCE.getRefreshLiveData().observe(this, failed -> {
            if (failed) FetchData.INSTANCE.showErrorDialog(this);
        });
        checkStoragePermission();
        // Registered before the click_value switch below, so a selectPage call there to a
        // different page also runs onPageSelected, including its full-screen ad and header toggle.
        viewPager.addOnPageChangeListener(this);

        // Each tab gets a TextView as its custom view, because the tab-selected listener casts
        // getCustomView() to TextView; tab 0 starts bold and colored as the initially selected
        // tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = new TextView(this);
                tab.setCustomView(tabTextView);
                // The layout params are read only after setCustomView, which places the view
                // inside the tab and gives it params to adjust.
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(tab.getText());
                if (i == 0) {
                    tabTextView.setTypeface(null, Typeface.BOLD);
                    tabTextView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.radio_color));
                }
            }
        }

        // Selecting a tab bolds and colors its label, and unselecting resets it to normal black;
        // the casts depend on the custom views set in the loop above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTypeface(null, Typeface.BOLD);
                tabTextView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.radio_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabText = (TextView) tab.getCustomView();
                tabText.setTypeface(null, Typeface.NORMAL);
                tabText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Selects the starting page from the launching intent: both update keys and "Update Found"
        // open page 0, "Update Found" also logs an event, and "DL_Setting" opens settings.
        String clickValue = getIntent().getStringExtra("click_value");
        if (clickValue != null) {
            System.out.println("DashboardActivity.onCreatevalue" + clickValue);


            switch (clickValue) {
                case "update_notification_key":
                    selectPage(0);
                    break;
                case "DL_System_Apps":
                    // The pending header is hidden directly as well; onPageSelected hides it for
                    // every page except 0.
                    findViewById(R.id.pending_layout).setVisibility(View.GONE);
                    selectPage(2);
                    break;

                case "DL_Downloaded_Apps":
                    findViewById(R.id.pending_layout).setVisibility(View.GONE);
                    selectPage(1);
                    break;

                case "Update Found":
                    AnalyticsTracker.trackEvent(this, "Notification_Update_All");
                    selectPage(0);
                    break;

                case "DL_Update_Found":
                    selectPage(0);
                    break;

                case "DL_OS_Update":
                    // "DL_OS_Update" is accepted but leaves the pager on its first page; any value
                    // not listed also leaves it there.
                    break;
                case "DL_Setting":
                    Intent intent = new Intent(this, SettingActivity.class);
                    startActivity(intent);
                    break;
            }


        }
    }


    // onResume registers it again.
    @Override
    protected void onPause() {
        super.onPause();
        // The null check guards the unregister call if the receiver was never created.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * The item is unchecked and false is returned, so no drawer entry stays highlighted after its
     * action runs.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(false);
        handleNavItem(item.getItemId());
        return false;
    }

    /**
     * Every page change shows a full-screen ad, shows the pending header only on page 0, then
     * refreshes the newly visible list.
     */
    @Override
    public void onPageSelected(int position) {
        AdManager.getInstance().showFullAds(this, false);
        if (position == 0) {
            findViewById(R.id.pending_layout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.pending_layout).setVisibility(View.GONE);
        }

        updateFragmentTitle();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1001 is handled, and an empty result array, as after an interrupted
        // request, is ignored.
        if (requestCode == 1001 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // On a denial, "Allow" asks for permission 1001 again, so each new denial brings
                // this dialog back until the user grants it or picks "Deny".
                showConfirmDialog("Must require Storage Permission in order for app to work.", "Allow", "Deny",
                        new ButtonCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    requestStoragePermission(1001);
                                }
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                if (dialog != null) dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inAppHelper.onResume();
        // The receiver is registered for connectivity broadcasts on every resume and removed in
        // onPause, so registrations never pile up.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Returns the drawer layout resource that holds the toolbar, tabs, pager and navigation drawer
     * found in onCreate.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.drawer_layout_main;
    }

    @Override
    public void bindViews() {

    }

    /**
     * Returns true without adding any items, so the toolbar shows no options menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
