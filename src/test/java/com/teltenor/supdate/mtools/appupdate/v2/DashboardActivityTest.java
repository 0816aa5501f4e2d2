/*
 * Robolectric tests that check the dashboard's three tabs, sorting, search, deep links, drawer and
 * network handling against a local update server and a fixed set of installed apps. setUp resets
 * the shared FetchData singleton and installs six apps before each test, and tearDown closes what
 * TestApps started. Most tests go through launch, which enters from the splash and waits for the
 * update check. They then read the visible page through shown and the header count through total,
 * so the assertions see the same list the user would.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.mtools.appupdate.AppListAdapter;
import com.teltenor.supdate.mtools.appupdate.SplashActivityV3;
import com.teltenor.supdate.mtools.appupdate.TestApps;
import com.teltenor.supdate.mtools.appupdate.UpdateListFragment;
import com.teltenor.supdate.mtools.appupdate.engine.TransLaunchFullAdsActivity;
import com.teltenor.supdate.updateversion.FetchData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import engine.app.fcm.FcmPreferences;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000), used to give the installed apps
     * distinct dates for the date sort.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before any launch so update checks go to the local server; later tests call it
        // again to get the handle whose checked list they inspect.
        UpdateServer.local();
        // FetchData is a singleton that outlives a test, so its loading flag is reset here rather
        // than trusting what the previous test left.
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        // Granted up front so the launch flow runs as it would with the permission already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks the launch as a later run, so the splash does not take its first-run path.
        new FcmPreferences(app).setFirstTime(false);
        // Gives this app's own package an icon; a package whose icon lookup fails is skipped (see
        // FetchDataTest), and this one must be listed, as "Software Update" in the downloaded tab.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
        // package, name, version (the catalogue's newest after //), APK size and date
        TestApps.install("com.facebook.katana", "Facebook", "450.0", 0, 9000, 2 * DAY); // 460.0.0.48.109
        TestApps.install("org.telegram.messenger", "Telegram", "10.11.0", 0, 1000, 3 * DAY); // 10.12.0
        TestApps.install("com.whatsapp", "WhatsApp", "2.24.10.79", 0, 5000, 4 * DAY); // the same
        TestApps.install("com.google.android.youtube", "YouTube", "19.20", 0, 7000, 6 * DAY); // varies
        // Chrome is an updated system app, so it is checked and appears on the pending and system
        // tabs, never on the downloaded tab.
        TestApps.install("com.android.chrome", "Chrome", "124.0", FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, 8000, 5 * DAY);
        // A plain system app, not updated: it appears in no tab and is not checked, which is why a
        // full check counts six apps (this app, four user apps and Chrome).
        TestApps.install("com.android.settings", "Settings", "15", FLAG_SYSTEM, 100, DAY);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the activities the test started, so their FetchData observers do not react during
        // the next test.
        TestApps.finish();
    }

    /** Launches from the splash as on a later run, and waits for the update check. */
    private DashboardActivity launch(String clickValue) throws Exception {
        Intent intent = new Intent(app, SplashActivityV3.class);
        // Deep-link extras that the splash passes on; with null the launch is an ordinary one.
        if (clickValue != null) intent.putExtra("click_type", "deeplink").putExtra("click_value", clickValue);
        TestApps.start(SplashActivityV3.class, intent);
        // Waits until the splash has handed over to its next activity before stepping through the
        // started activities.
        TestApps.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The first activity started after the splash is skipped; the one after it is the
        // dashboard.
        TestApps.next();
        DashboardActivity dashboard = TestApps.next();
        // Returns only once the update check has finished, so callers can read the lists straight
        // away.
        TestApps.awaitCheck();
        return dashboard;
    }

    /**
     * Finds the ListView inside the pager child at the current page index, which relies on that
     * child being the current page's view.
     */
    private static List<String> shown(DashboardActivity dashboard) {
        ViewPager pager = dashboard.findViewById(R.id.frg_viewpager);
        ListView list = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.app_list);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items list directly, so the result follows the adapter's current
        // sort or filter.
        for (AppInfo info : ((AppListAdapter) list.getAdapter()).items) names.add(info.getAppName().toString());
        return names;
    }

    private static String total(DashboardActivity dashboard) {
        return ((TextView) dashboard.findViewById(R.id.totalcount)).getText().toString();
    }

    @Test
    public void tabsListTheirCategoryAndTotal() throws Exception {
        DashboardActivity dashboard = launch(null);
        ViewPager pager = dashboard.findViewById(R.id.frg_viewpager);
        // Pending tab: only the apps whose catalogue version is newer (Facebook 450.0 to
        // 460.0.0.48.109, Telegram 10.11.0 to 10.12.0, Chrome); WhatsApp is the same and YouTube
        // varies, so both stay off it.
        assertEquals(List.of("Facebook", "Telegram", "Chrome"), shown(dashboard));
        assertEquals("Total: 3", total(dashboard));
        pager.setCurrentItem(1);
        // Downloaded tab: this app plus the four user apps, whether or not they have an update;
        // Chrome is left out as a system app.
        assertEquals(List.of("Software Update", "Facebook", "Telegram", "WhatsApp", "YouTube"), shown(dashboard));
        assertEquals("Total: 5", total(dashboard));
        pager.setCurrentItem(2);
        // System tab: Chrome only, since Settings is a plain system app.
        assertEquals(List.of("Chrome"), shown(dashboard));
        assertEquals("Total: 1", total(dashboard));
    }

    @Test
    public void deepLinksOpenTheirPageOrTheSettings() throws Exception {
        // A downloaded-apps deep link opens page 1 and hides the pending bar.
        DashboardActivity dashboard = launch("DL_Downloaded_Apps");
        assertEquals(1, ((ViewPager) dashboard.findViewById(R.id.frg_viewpager)).getCurrentItem());
        assertEquals(View.GONE, dashboard.findViewById(R.id.pending_layout).getVisibility());
        assertEquals("Total: 5", total(dashboard));
        dashboard = launch("DL_System_Apps");
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.frg_viewpager)).getCurrentItem());
        assertEquals("Total: 1", total(dashboard));
        // The settings deep link still goes through launch, which waits for the dashboard, and
        // then starts SettingActivity.
        launch("DL_Setting");
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sheetSortsThePageByNameSizeAndDate() throws Exception {
        DashboardActivity dashboard = launch(null);
        // Each round opens the sheet anew and picks one sort, so the three orders are recorded one
        // after another on the same page.
        int[] sorts = {R.id.filter_name, R.id.filter_size, R.id.filter_date};
        List<List<String>> orders = new ArrayList<>();
        for (int sort : sorts) {
            dashboard.findViewById(R.id.filter_apps).performClick();
            // Lets the click's posted work run so the sheet is actually showing before
            // ShadowDialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            // The name label is read on every round, which proves a fresh sheet came up each time.
            assertEquals("Name (A to Z)", ((TextView) sheet.findViewById(R.id.txt_name)).getText().toString());
            sheet.findViewById(sort).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picking a sort must close the sheet.
            assertFalse(sheet.isShowing());
            orders.add(shown(dashboard));
        }
        // By name A to Z; by size largest first (Facebook 9000, Chrome 8000, Telegram 1000); by
        // date newest first (Chrome 5 days, Telegram 3, Facebook 2).
        assertEquals(List.of(List.of("Chrome", "Facebook", "Telegram"), List.of("Facebook", "Chrome", "Telegram"),
                List.of("Chrome", "Telegram", "Facebook")), orders);
    }

    @Test
    public void aSheetOpenAcrossARotationClosesAndSortStillSorts() throws Exception {
        // Built directly rather than through the splash, so the recreate below can be driven on
        // the same controller.
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        try {
            TestApps.awaitCheck();
            screen.get().findViewById(R.id.filter_apps).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.recreate();
            TestApps.awaitCheck();
            // After recreation, the sheet opened on the old instance must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            screen.get().findViewById(R.id.filter_apps).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.filter_name).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Sorting on the recreated instance still reorders its own list.
            assertEquals(List.of("Chrome", "Facebook", "Telegram"), shown(screen.get()));
        } finally {
            // Torn down in finally so a failed assertion does not leave a live activity behind.
            screen.pause().stop().destroy();
        }
    }

    private static List<String> appRows(AppListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only view type 1 rows are apps; other rows are ad slots, so counts and orders here
            // leave them out.
            if (adapter.getItemViewType(i) == 1) names.add(((AppInfo) adapter.getItem(i)).getAppName().toString());
        }
        return names;
    }

    @Test
    public void searchShowsEveryMatchBesideTheAdSlotsAndAnEmptySearchShowsAllAgain() throws Exception {
        for (int i = 1; i <= 3; i++) TestApps.install("com.example.app" + i, "App " + i, "1.0", 0, 100, DAY);
        // Reloads the app list so the three apps installed above are included before the screen
        // starts.
        FetchData.INSTANCE.loadInstalledApps(app);
        TestApps.awaitCheck();
        // Started as an activity with "_data" naming the downloaded-apps list.
        UpdateListFragment screen = TestApps.start(UpdateListFragment.class,
                new Intent(app, UpdateListFragment.class).putExtra("_data", "Downloaded Apps"));
        AppListAdapter adapter = (AppListAdapter) ((ListView) screen.findViewById(R.id.app_list)).getAdapter();
        List<String> all = appRows(adapter);
        // 8 = this app + four user apps from setUp + the three "App n" apps.
        assertEquals(8, all.size());
        adapter.filterByQuery("a");
        // The match ignores case: "App 1" matches the lowercase "a", while YouTube, which has no
        // "a", drops out.
        assertEquals(List.of("Software Update", "Facebook", "Telegram", "WhatsApp", "App 1", "App 2", "App 3"), appRows(adapter));
        boolean[] done = {false};
        // The empty query goes through the Filter, which works asynchronously, so the test waits
        // for its completion callback.
        adapter.getFilter().filter("", count -> done[0] = true);
        TestApps.await(() -> done[0]);
        assertEquals(all, appRows(adapter));
    }

    @Test
    public void backExitsThroughTheFullAdStep() throws Exception {
        // Started directly, without the splash, so back is the first thing the dashboard handles.
        TestApps.start(DashboardActivity.class, null).onBackPressed();
        TransLaunchFullAdsActivity exit = TestApps.next();
        assertEquals("Exit", exit.getIntent().getStringExtra("full_ads_type"));
        // The exit step carries "Exit" as its full_ads_type and finishes itself.
        assertTrue(exit.isFinishing());
    }

    @Test
    public void rowTapToastsOfflineAndOpensTheDetailsOnline() throws Exception {
        DashboardActivity dashboard = launch(null);
        ViewPager pager = dashboard.findViewById(R.id.frg_viewpager);
        ListView list = pager.getChildAt(0).findViewById(R.id.app_list);
        // Lays out the list's rows so getChildAt returns real row views.
        shadowOf(list).populateItems();
        // Kept so the connection can be restored after the offline half of the test.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Row 1 is Telegram, the second pending app, as the details intent below confirms.
        list.getChildAt(1).findViewById(R.id.listViewClickUpdate).performClick();
        assertEquals(dashboard.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());
        // Offline, the tap only shows a toast and starts nothing.
        assertNull(shadowOf(app).peekNextStartedActivity());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        list.getChildAt(1).findViewById(R.id.holeLayoutClick).performClick();
        ShadowActivity.IntentForResult details = shadowOf(dashboard).getNextStartedActivityForResult();
        // Details opens for a result with request code 74, carrying the package and the "Update
        // Found" type.
        assertEquals(74, details.requestCode);
        assertEquals("org.telegram.messenger", details.intent.getStringExtra("PackageName"));
        assertEquals("Update Found", details.intent.getStringExtra("type"));
    }

    @Test
    public void offlineStartShowsTheInternetDialogAndTheNetworkComingBackChecksAgain() throws Exception {
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        // No active network before the launch, so the first check cannot run.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        DashboardActivity dashboard = launch(null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_retry).isShown());
        assertEquals(List.of(), shown(dashboard));

        UpdateServer server = UpdateServer.local();
        server.checked.clear();
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The connectivity broadcast is what sets off the new check once the network is back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Six checks: this app, Facebook, Telegram, WhatsApp, YouTube and Chrome.
        TestApps.await(() -> server.checked.size() == 6);
        TestApps.awaitCheck();
        assertEquals(List.of("Facebook", "Telegram", "Chrome"), shown(dashboard));
    }

    @Test
    public void aFailedCheckOffersRetryWhichSendsTheFailedAppsAgain() throws Exception {
        UpdateServer server = UpdateServer.local();
        // Stopped before the launch so every check fails; restarted in finally so later tests get
        // a running server.
        server.stop();
        DashboardActivity dashboard;
        Dialog failed;
        try {
            dashboard = launch(null);
            Dialog first = ShadowDialog.getLatestDialog();
            // Exactly one dialog is showing, so a failure does not stack several dialogs.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            assertTrue(shadowOf(first.getWindow().getDecorView()).innerText().contains("Update check failed"));
            first.findViewById(R.id.txt_cancel).performClick();
            assertFalse(first.isShowing());
            // the network coming back sends them again, to a server still down
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // A new dialog means the second failure has been reported.
            TestApps.await(() -> ShadowDialog.getLatestDialog() != first);
            TestApps.awaitCheck();
            failed = ShadowDialog.getLatestDialog();
        } finally {
            server.start();
        }
        // While the checks fail, the pending page lists nothing.
        assertEquals(List.of(), shown(dashboard));
        server.checked.clear();
        // Retry resends the failed apps, all six here, and closes the dialog once they succeed.
        failed.findViewById(R.id.txt_retry).performClick();
        TestApps.await(() -> server.checked.size() == 6);
        TestApps.awaitCheck();
        assertFalse(failed.isShowing());
        assertEquals(6, server.checked.size());
        assertEquals(List.of("Facebook", "Telegram", "Chrome"), shown(dashboard));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void drawerItemsDoTheirJobs() throws Exception {
        DashboardActivity dashboard = TestApps.start(DashboardActivity.class, null);
        NavigationView drawer = dashboard.findViewById(R.id.nav_view_side);
        // The drawer header shows the app's version.
        assertEquals("Version: 1.0", ((TextView) drawer.getHeaderView(0).findViewById(R.id.app_version)).getText());
        Menu menu = drawer.getMenu();
        menu.performIdentifierAction(R.id.nav_menu1, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_menu2, 0);
        // The second item only shows a toast and starts no activity.
        assertEquals("Ad-free purchase is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        menu.performIdentifierAction(R.id.nav_menu3, 0);
        // Share goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        menu.performIdentifierAction(R.id.nav_menu4, 0);
        assertEquals("https://play.google.com/store/search?q=pub:teltenor", shadowOf(app).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_menu6, 0);
        assertEquals("mailto:", shadowOf(app).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_menu5, 0);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The rating dialog's positive button opens this app's store page.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_menu7, 0);
        // The last item shows a dialog with the version as its message.
        assertEquals("Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
