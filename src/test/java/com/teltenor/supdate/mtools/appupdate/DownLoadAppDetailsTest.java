/*
 * Drives the DownLoadAppDetails screen under Robolectric with two installed apps, TELEGRAM with an
 * update and WHATSAPP without, checked against UpdateServer. setUp installs them, runs FetchData's
 * scan to its end and makes AsyncTask work run inline. Each test then opens the screen through
 * open, which waits until the check has shown the action button. It checks one button's effect
 * through the shadow activity's started intents, results and toasts.
 */
package com.teltenor.supdate.mtools.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.supdate.R;
import com.teltenor.supdate.updateversion.FetchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadAppDetailsTest {
    /**
     * The Robolectric application, used for the package manager setup, the intents and the
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // Installed 10.11.0, the store has 10.12.0; WhatsApp is up to date.
    private static final String TELEGRAM = "org.telegram.messenger", WHATSAPP = "com.whatsapp";

    @Before
    public void setUp() throws Exception {
        // Started before the apps are scanned, so their update check gets an answer.
        UpdateServer.local();
        // AsyncTask bodies then run on the calling thread, so their results are in place when the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long now = System.currentTimeMillis();
        // 1536 bytes is what the screen shows as "Size 1.5 KB", since 1536 / 1024 = 1.5. CAMERA is
        // TELEGRAM's only requested permission, and WHATSAPP requests none.
        TestApps.install(TELEGRAM, null, "10.11.0", 0, 1536, now).requestedPermissions = new String[] {"android.permission.CAMERA"};
        TestApps.install(WHATSAPP, null, "2.24.10.79", 0, 1536, now);
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        // Registers CAMERA with the package manager, so the name has an entry to resolve.
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
        // The list screens open the details after FetchData has loaded the installed apps.
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        FetchData.INSTANCE.loadInstalledApps(app);
        TestApps.await(() -> !FetchData.INSTANCE.getLoadingLiveData().getValue());
    }

    /** The details screen as a list row starts it, once its check has ended. */
    private DownLoadAppDetails open(String pkg) throws InterruptedException {
        return open(pkg, "Downloaded Apps");
    }

    private DownLoadAppDetails open(String pkg, String type) throws InterruptedException {
        Intent intent = new Intent(app, DownLoadAppDetails.class)
                .putExtra("PackageName", pkg).putExtra("type", type);
        DownLoadAppDetails activity = Robolectric.buildActivity(DownLoadAppDetails.class, intent).setup().get();
        // Waits on the button's visibility instead of a fixed delay, because the check ends at no
        // set time.
        TestApps.await(() -> activity.findViewById(R.id.updateLunchButton).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void updateFoundEnablesUpdateWhichOpensTheStoreOrTheWebPage() throws Exception {
        DownLoadAppDetails activity = open(TELEGRAM);
        assertEquals(TELEGRAM, text(activity, R.id.appName));
        assertEquals("Current Ver: 10.11.0", text(activity, R.id.currentversion));
        assertEquals("Size 1.5 KB", text(activity, R.id.size));
        // The install date comes from the last-modified time of the installed package's apk file,
        // formatted day first.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(new File(app.getFilesDir(), TELEGRAM + ".apk").lastModified()));
        assertEquals("Ins Date:" + date, text(activity, R.id.Installdate));
        assertEquals("Available Version : 10.12.0", text(activity, R.id.updatedVersion));
        assertEquals("10.12.0", text(activity, R.id.tv_available_version));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        Button update = activity.findViewById(R.id.updateLunchButton);
        assertEquals("Update", update.getText().toString());
        assertTrue(update.isClickable());

        update.performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(76, store.requestCode);
        assertEquals(Uri.parse("market://details?id=" + TELEGRAM), store.intent.getData());

        // Without a store app the web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + TELEGRAM));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        update.performClick();
        // getNextStartedActivity takes intents off a queue, so this is the one started after the
        // failed store attempt.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void checkSendsTheInstalledVersion() throws Exception {
        UpdateServer server = UpdateServer.local();
        // With the server stopped the check fails, and TELEGRAM is put on FetchData's error list.
        server.stop();
        try {
            open(TELEGRAM);
        } finally {
            // Restarted in finally, so a failed open still leaves the server up for the other
            // tests.
            server.start();
        }
        List<AppInfo> failed = FetchData.INSTANCE.getErrorList();
        // The last entry is the one this open added.
        assertEquals("10.11.0", failed.get(failed.size() - 1).getCurrentVersion());
        // FetchData is one shared object, so its error list is cleared for the tests that follow.
        FetchData.INSTANCE.setErrorList(null);
    }

    @Test
    public void anUpdateOfTheAppKeepsTheScreen() throws Exception {
        DownLoadAppDetails activity = open(TELEGRAM);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + TELEGRAM))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // Delivers the broadcast queued on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void upToDateAppGetsAnInactiveButtonAndBackCloses() throws Exception {
        // Both packages start on the saved update list; opening the up-to-date WHATSAPP must take
        // it off and leave TELEGRAM.
        new UpdatePreferences(app).saveUpdateApps(new ArrayList<>(List.of(WHATSAPP, TELEGRAM)));
        DownLoadAppDetails activity = open(WHATSAPP);
        Button update = activity.findViewById(R.id.updateLunchButton);
        assertEquals(app.getString(R.string.buttonUpdatechange), update.getText().toString());
        assertFalse(update.isClickable());
        assertEquals(List.of(TELEGRAM), new UpdatePreferences(app).getUpdateApps());
        update.performClick();
        // A button that is not clickable starts nothing when clicked.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_details_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallAsksTheSystemAndOnSuccessReportsItAndClearsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "icons/x.png");
        cached.getParentFile().mkdirs();
        // Eight bytes in a subfolder, so the cache ends with no entries only if both the file and
        // its folder are removed.
        Files.write(cached.toPath(), new byte[8]);
        DownLoadAppDetails activity = open(TELEGRAM);
        activity.findViewById(R.id.buttonUninstall).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(75, uninstall.requestCode);
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals(Uri.parse("package:" + TELEGRAM), uninstall.intent.getData());
        // EXTRA_RETURN_RESULT makes the system uninstaller report the outcome, which lets the
        // screen tell a cancel from a success.
        assertTrue(uninstall.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));

        // Cancelled: nothing is reported.
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getResultIntent());
        // A cancelled uninstall leaves the cache as it was.
        assertTrue(cached.exists());
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isUninstalled", false));
        // On success the screen empties the cache directory entirely.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals("Uninstall finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchStartsThePackagesLaunchActivity() throws Exception {
        ComponentName main = new ComponentName(TELEGRAM, TELEGRAM + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter on TELEGRAM's activity is what lets the package manager find its
        // launch activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Started without a "type", as AllSoftwareUpdateActivity's rows may start it.
        DownLoadAppDetails activity = open(TELEGRAM, null);
        activity.findViewById(R.id.buttonLaunch).performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void viewListsThePermissionsWhichOkOrATapOutsideClose() throws Exception {
        DownLoadAppDetails activity = open(TELEGRAM);
        activity.findViewById(R.id.buttonview).performClick();
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionPromptActivity.class.getName(), prompt.getComponent().getClassName());

        // The prompt is built from the exact intent the details screen started, so it gets the
        // extras the screen sent.
        PermissionPromptActivity list = Robolectric.buildActivity(PermissionPromptActivity.class, prompt).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // One row, because CAMERA is TELEGRAM's only requested permission.
        assertEquals(1, rows.getChildCount());
        assertEquals("android.permission.CAMERA", ((TextView) rows.getChildAt(0)).getText().toString());
        list.findViewById(R.id.ok_btn).performClick();
        assertTrue(list.isFinishing());
        // A second instance from the same intent tests the outside tap separately from the OK
        // button.
        PermissionPromptActivity again = Robolectric.buildActivity(PermissionPromptActivity.class, prompt).setup().get();
        again.findViewById(R.id.parent_layout).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void viewWithoutPermissionsToasts() throws Exception {
        DownLoadAppDetails activity = open(WHATSAPP);
        activity.findViewById(R.id.buttonview).performClick();
        // WHATSAPP requests no permissions, so no prompt is started and a toast says so.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Permission!!", ShadowToast.getTextOfLatestToast());
    }
}
