/*
 * Drives MainActivity under Robolectric through its dashboard list, options menu, back key and
 * language dialog. The first test installs five apps through TestApps and sets up one activity
 * before the scan. It then runs FetchData's scan and waits with TestApps.awaitCheck before setting
 * up a second activity, because the rows are filled in when an activity is set up. The row helper
 * reads the second text line of a dashboard child. Each test builds its own activity and none
 * closes it.
 */
package com.teltenor.supdate.mtools.appupdate;

import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.v2.SettingActivity;
import com.teltenor.supdate.updateversion.FetchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a row by child index, so it works only after setupActivity has laid the list out and
     * for a position among the rows on screen; a missing child throws a NullPointerException.
     */
    private static String row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.gridViewDashboard);
        return ((TextView) list.getChildAt(position).findViewById(R.id.text2)).getText().toString();
    }

    @Test
    public void rowsCountWhatTheScanFoundAndOpenTheirCategory() throws Exception {
        UpdateServer.local();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
        TestApps.install("com.facebook.katana", "Facebook", "450.0", 0, 10, 0); // 460.0.0.48.109
        TestApps.install("com.whatsapp", "WhatsApp", "2.24.10.79", 0, 10, 0); // the same
        TestApps.install("com.google.android.youtube", "YouTube", "19.20", 0, 10, 0); // varies
        // Two apps carry system flags: one is marked as an updated system app and one has
        // FLAG_SYSTEM alone, so the counts below can tell the two kinds apart.
        TestApps.install("com.android.chrome", "Chrome", "124.0", FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, 10, 0);
        TestApps.install("com.android.settings", "Settings", "15", FLAG_SYSTEM, 10, 0);
        MainActivity before = Robolectric.setupActivity(MainActivity.class);
        // Before any scan has run, the second row still shows its checking text rather than a
        // count.
        assertEquals("Checking downloaded apps ...", row(before, 1));

        // awaitCheck waits only while the loading flag is true, so the flag is reset before the
        // scan is started by hand.
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        FetchData.INSTANCE.loadInstalledApps(app);
        TestApps.awaitCheck();
        // A fresh activity is needed because the one set up before the scan keeps its old row
        // text.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("You have 3 pending updates", row(activity, 0));
        // Worked count: the three apps with no flags plus the updated system app make 4 downloaded
        // apps, and the app with only FLAG_SYSTEM makes 1 system app.
        assertEquals("4 downloaded apps", row(activity, 1));
        assertEquals("1 system apps", row(activity, 2));

        ListView list = activity.findViewById(R.id.gridViewDashboard);
        // Clicking the downloaded row starts UpdateListFragment and passes the row's category
        // title in the _data extra.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateListFragment.class.getName(), started.getComponent().getClassName());
        assertEquals("Downloaded Apps", started.getStringExtra("_data"));
        // The pending row needs the network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the pending row shows the connection toast instead of starting a
        // screen, so no intent is queued.
        list.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuOpensSettingsAndUpgradeAndBackAsksBeforeExiting() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.upgrade);
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back is sent as a down and up pair, and the activity answers by showing a confirmation
        // dialog while it stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button's work only takes effect after the main looper runs what the click
        // posted, and only then is the activity finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingALanguageSavesItAndRestartsTheScreenInIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.changelanguage);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 4 of the list is the one the toast names; its index is what UpdatePreferences
        // stores.
        shadowOf(dialog.getListView()).performItemClick(4);
        assertEquals("Language: Hindi", ShadowToast.getTextOfLatestToast());
        assertEquals(4, new UpdatePreferences(app).getPosition());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Building the activity from the restart intent shows that the stored choice is applied on
        // creation: the locale is hi and the first row's title is read from those resources.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("hi", restarted.getResources().getConfiguration().locale.getLanguage());
        ListView list = restarted.findViewById(R.id.gridViewDashboard);
        assertEquals("लंबित अपडेट", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }
}
