/*
 * Robolectric tests of the background path: the boot receiver sets a repeating alarm, the alarm
 * starts PendingNotificationService, the service checks the installed apps and posts one
 * notification, and a package removal prunes the stored lists. The app's own package is installed
 * in setUp, and the local server and the loading flag are reset, as the other test classes do.
 */
package com.teltenor.supdate.receiver;

import static com.teltenor.supdate.mtools.appupdate.TestApps.await;
import static com.teltenor.supdate.mtools.appupdate.TestApps.awaitCheck;
import static com.teltenor.supdate.mtools.appupdate.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import com.teltenor.supdate.services.PendingNotificationService;
import com.teltenor.supdate.updateversion.FetchData;
import com.teltenor.supdate.updateversion.UpdateDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        UpdateServer.local();
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        // This app's own package is installed with no name.
        install(app.getPackageName(), null, "1.0", 0, 16, 0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void bootSetsTheSixHourlyAlarmOnlyWhenNotificationsAreOn() {
        // With notifications stored as off, the boot broadcast sets no alarm.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_checked", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms().peekNextScheduledAlarm());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_checked", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // A repeating RTC alarm every 6 × 3,600,000 = 21,600,000 ms, whose target is
        // MyAlarmReceiver.
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(MyAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmNotifiesExactlyTheAppsWithANewerVersionAndDismissCancelsIt() throws Exception {
        // Of these, Facebook, Telegram and Chrome have newer versions, WhatsApp is the same,
        // YouTube varies, and the notes app gets no version.
        install("com.facebook.katana", null, "450.0", 0, 16, 0);
        install("com.whatsapp", null, "2.24.10.79", 0, 16, 0);
        install("com.google.android.youtube", null, "19.20", 0, 16, 0);
        install("org.telegram.messenger", null, "10.11.0", 0, 16, 0);
        install("com.example.notes", null, "1.0", 0, 16, 0);
        install("com.android.chrome", null, "124.0", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 16, 0);
        // The boot broadcast sets the alarm, which is fired by hand below.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm's work is to start PendingNotificationService.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PendingNotificationService.class.getName(), start.getComponent().getClassName());

        ServiceController<PendingNotificationService> controller =
                Robolectric.buildService(PendingNotificationService.class, start).create().startCommand(0, 1);
        PendingNotificationService service = controller.get();
        // The service stays until the notification is out (nothing reaches the paused main thread
        // yet), then stops itself.
        Thread.sleep(100);
        assertFalse(shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(nm);
        int id = UpdateDispatcher.NOTIFICATION_ID;
        // The notification is posted under the dispatcher's fixed id, so the test reads it by that
        // id.
        await(() -> notifications.getNotification(id) != null);
        Notification notification = notifications.getNotification(id);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text lists the package names separated by ", ", in no fixed order, so they are
        // compared as sets.
        assertEquals(new TreeSet<>(Arrays.asList("com.facebook.katana", "org.telegram.messenger", "com.android.chrome")),
                new TreeSet<>(Arrays.asList(text.split(", "))));
        // The service stops itself only after the notification is out.
        await(() -> shadowOf(service).isStoppedBySelf());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.teltenor.supdate.mtools.appupdate.SplashActivityV3", tap.getComponent().getClassName());
        // A tap opens the splash with "Update Found" as its click_value.
        assertEquals("Update Found", tap.getStringExtra("click_value"));

        // The first action dismisses the notification.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(id));
        // Dispatched once: a later check (the app opened) brings no notification back.
        FetchData.INSTANCE.loadInstalledApps(app);
        awaitCheck();
        assertNull(notifications.getNotification(id));
        controller.destroy();
    }

    @Test
    public void packageRemovedBroadcastPrunesThePackageFromTheStoredLists() {
        UpdatePreferences prefs = new UpdatePreferences(app);
        // Seeds all four stored lists, with the removed package in three of them.
        prefs.saveUpdateApps(new ArrayList<>(List.of("com.a", "com.gone")));
        prefs.saveVariesApps(new ArrayList<>(List.of("com.gone")));
        prefs.saveSystemApps(new ArrayList<>(List.of("com.gone", "com.b")));
        prefs.saveDownloadApps(new ArrayList<>(List.of("com.c")));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone"))
                .putExtra(Intent.EXTRA_UID, 10123));
        shadowOf(Looper.getMainLooper()).idle();
        // The package is removed from each list that held it, and the list without it is left
        // unchanged.
        assertEquals(List.of("com.a"), prefs.getUpdateApps());
        assertEquals(List.of(), prefs.getVariesApps());
        assertEquals(List.of("com.b"), prefs.getSystemApps());
        assertEquals(List.of("com.c"), prefs.getDownloadApps());
    }
}
