/*
 * Drives the update list screen under Robolectric and checks what it shows and what it starts.
 * Each test fills the package manager through install, then opens the activity. Some tests first
 * run a full FetchData load against UpdateServer.local(); others write the update and varies lists
 * straight into UpdatePreferences. The helper start waits until the total count is drawn, and
 * group reads one group's app names from the expandable list adapter. FetchData.INSTANCE is a
 * singleton, so its loading flag is set before a load.
 */
package com.teltenor.supdate.versionservice.app;

import static com.teltenor.supdate.mtools.appupdate.TestApps.await;
import static com.teltenor.supdate.mtools.appupdate.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.mtools.appupdate.DownLoadAppDetails;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import com.teltenor.supdate.updateversion.FetchData;
import com.teltenor.supdate.versionservice.app.adapter.DownloadedAppListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AllSoftwareUpdateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric.setupActivity runs the activity through create, start and resume, but the list
     * fills later. The helper therefore waits until the total count has text, and only then are
     * the rows read.
     */
    private AllSoftwareUpdateActivity start() throws Exception {
        AllSoftwareUpdateActivity activity = Robolectric.setupActivity(AllSoftwareUpdateActivity.class);
        TextView total = activity.findViewById(R.id.totalcount);
        await(() -> total.getText().length() > 0);
        return activity;
    }

    /**
     * Rows are read from the adapter, not from drawn views, so rows outside the visible area still
     * count. A group index past the last group is not guarded here.
     */
    private static List<String> group(AllSoftwareUpdateActivity activity, int group) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.list_view_expandable)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            rows.add(((AppInfo) adapter.getChild(group, i)).getAppName().toString());
        }
        return rows;
    }

    @Test
    public void updateCheckResultsShowInTwoGroupsAndRowsOpenTheDetails() throws Exception {
        install("com.whatsapp", "Chat", "2.0", 0, 10, 1600000000000L);
        install("org.mozilla.firefox", "Fox", "126.0.1", 0, 10, 1600000000000L);
        install("com.google.android.youtube", "Tube", "19.20", 0, 10, 1600000000000L);
        install("com.example.notes", "Notes", "1.0", 0, 10, 1600000000000L);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
        UpdateServer.local();
        // FetchData.INSTANCE outlives a single test, so its loading flag is put to a known false
        // value before this load starts. The wait below then polls the same flag.
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        FetchData.INSTANCE.loadInstalledApps(app);
        await(() -> !FetchData.INSTANCE.getLoadingLiveData().getValue());

        AllSoftwareUpdateActivity activity = start();
        // Of the four installed apps, only Chat and Tube are expected in the list. Chat lands in
        // group 0 and Tube in group 1, the total counts both, and the pending list keeps them in
        // that same order.
        assertEquals(List.of("Chat"), group(activity, 0));
        assertEquals(List.of("Tube"), group(activity, 1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.totalcount)).getText().toString());
        assertEquals(List.of("com.whatsapp", "com.google.android.youtube"), new UpdatePreferences(app).getPendingApps());

        // Started without a "type" extra, a row tap still opens the details of its app.
        ExpandableListView list = activity.findViewById(R.id.list_view_expandable);
        // getChildView builds the row for group 1, child 0, which is Tube. A click on it must
        // start DownLoadAppDetails for com.google.android.youtube.
        list.getExpandableListAdapter().getChildView(1, 0, true, null, list).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DownLoadAppDetails.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("com.google.android.youtube", started.intent.getStringExtra("PackageName"));
        assertNull(started.intent.getStringExtra("type"));
        assertEquals(74, started.requestCode);
    }

    @Test
    public void refreshDropsAppsThatWereUninstalled() throws Exception {
        install("com.whatsapp", "Chat", "2.0", 0, 10, 1600000000000L);
        install("com.viber.voip", "Viber", "2.0", 0, 10, 1600000000000L);
        UpdatePreferences prefs = new UpdatePreferences(app);
        // The update list and an empty varies list are written straight into preferences. This
        // lets the screen show these apps without running a FetchData load, so both rows come from
        // the installed packages.
        prefs.saveUpdateApps(new ArrayList<>(List.of("com.whatsapp", "com.viber.voip")));
        prefs.saveVariesApps(new ArrayList<>());
        AllSoftwareUpdateActivity activity = start();
        assertEquals(List.of("Chat", "Viber"), group(activity, 0));

        // The package is removed and refresh is pressed. Chat must then drop from the rows, the
        // total and the saved update list. The test polls until the total reads 1 rather than
        // checking right after the click.
        shadowOf(app.getPackageManager()).deletePackage("com.whatsapp");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TextView total = activity.findViewById(R.id.totalcount);
        await(() -> total.getText().toString().equals("1"));
        assertEquals(List.of("Viber"), group(activity, 0));
        assertEquals(List.of("com.viber.voip"), prefs.getUpdateApps());
    }

    @Test
    public void sortDialogOrdersByNameSizeAndDateBothWays() throws Exception {
        // Names differ in case, and sizes (200, 300, 100) and dates (3000, 1000, 2000 past one
        // base) each fall in a different order. Every sort option therefore yields its own list.
        install("com.whatsapp", "alpha", "1", 0, 200, 1600000003000L);
        install("com.viber.voip", "Bravo", "1", 0, 300, 1600000001000L);
        install("com.skype.raider", "charlie", "1", 0, 100, 1600000002000L);
        UpdatePreferences prefs = new UpdatePreferences(app);
        prefs.saveUpdateApps(new ArrayList<>(List.of("com.viber.voip", "com.skype.raider", "com.whatsapp")));
        prefs.saveVariesApps(new ArrayList<>());
        AllSoftwareUpdateActivity activity = start();
        assertEquals(List.of("alpha", "Bravo", "charlie"), group(activity, 0));

        // The list is indexed by dialog option. 0 is name ascending with case ignored, so alpha
        // comes before Bravo; 1 is name descending. 2 is size ascending (charlie 100, alpha 200,
        // Bravo 300); 3 is size descending. 4 is date ascending (Bravo, charlie, alpha); 5 is date
        // descending.
        List<List<String>> expected = List.of(
                List.of("alpha", "Bravo", "charlie"), List.of("charlie", "Bravo", "alpha"),
                List.of("charlie", "alpha", "Bravo"), List.of("Bravo", "alpha", "charlie"),
                List.of("Bravo", "charlie", "alpha"), List.of("alpha", "charlie", "Bravo"));
        // The options run from 5 down to 0 so the first pick already changes the order. Option 0
        // matches the starting list, so checking it first would pass even if the click did
        // nothing.
        for (int order = 5; order >= 0; order--) {
            activity.findViewById(R.id.filter).performClick();
            // The filter button opens a new dialog on each click, so the latest dialog is the one
            // just shown.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView options = dialog.findViewById(R.id.mylistview);
            options.performItemClick(options.getAdapter().getView(order, null, options), order, order);
            assertEquals(expected.get(order), group(activity, 0));
        }
    }

    @Test
    public void aResumeDuringALoadNeitherDoublesTheRowsNorLeavesItsDialog() throws Exception {
        install("com.whatsapp", "Chat", "2.0", 0, 10, 1600000000000L);
        UpdatePreferences prefs = new UpdatePreferences(app);
        prefs.saveUpdateApps(new ArrayList<>(List.of("com.whatsapp")));
        prefs.saveVariesApps(new ArrayList<>());
        // The loads wait until the test runs them, so the screen resumes again while one runs.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<AllSoftwareUpdateActivity> controller =
                Robolectric.buildActivity(AllSoftwareUpdateActivity.class).setup();
        controller.pause().resume();
        // A copy is iterated so that work queued into loads while the loads run cannot disturb the
        // loop over it.
        for (Runnable load : new ArrayList<>(loads)) load.run();
        // Idling the main looper delivers what the loads post back. Chat must then appear once,
        // not once per load, and no dialog may be left showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Chat"), group(controller.get(), 0));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void aListOfOneGroupDrawsItsRows() {
        AppInfo info = new AppInfo();
        info.setAppName("Chat");
        // The adapter is built directly, with one group name mapped to one app and no activity.
        // This checks that a single group still draws its child row.
        DownloadedAppListAdapter adapter = new DownloadedAppListAdapter(app, List.of("Updates"),
                Map.of("Updates", List.of(info)), "Update Found");
        TextView name = adapter.getChildView(0, 0, true, null, new FrameLayout(app)).findViewById(R.id.listViewAppDisplay);
        assertEquals("Chat", name.getText().toString());
    }
}
