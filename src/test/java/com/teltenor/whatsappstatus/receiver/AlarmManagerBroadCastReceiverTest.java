/*
 * Tests the receiver that counts recent status images and posts a notification. They also cover
 * the NotificationStoryActivity that the notification opens and the alarm that fires the receiver.
 * broadcast() calls onReceive directly and returns the first notification posted, or null. Status
 * files come from StoryShowCaseActivityTest.status as real JPEGs, and each test first empties both
 * status folders.
 */
package com.teltenor.whatsappstatus.receiver;

import static com.teltenor.whatsappstatus.activity.StoryShowCaseActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.status.StoryUtils;

import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.TestApps;
import com.teltenor.supdate.receiver.MyAlarmReceiver;
import com.teltenor.whatsappstatus.activity.NotificationStoryActivity;
import com.teltenor.whatsappstatus.activity.WAStatusActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerBroadCastReceiverTest {
    private static final long HOUR = 3600_000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * Rounded to a whole second, so file times set from it, and the one-second steps below, stay
     * on exact seconds.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void clearStatusFolders() throws Exception {
        FileUtils.deleteDirectory(new File(StoryUtils.WHATSAPP_STATUS_DIR));
        FileUtils.deleteDirectory(new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR));
    }

    private Notification broadcast() {
        new AlarmManagerBroadCastReceiver().onReceive(app, new Intent());
        // Null when no notification was posted.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void newStatusesPostANotificationWhoseTapOpensTheViewerAtTheNewest() throws Exception {
        // Counted: a.jpg at 2 h and b.jpg at about 30 minutes. Left out: old.jpg at 5 h, outside
        // the default window, and the video. Together that gives the title's 2.
        status("a.jpg", now - 2 * HOUR);
        // a time whose float would show another minute than its long
        long newest = now - HOUR / 2;
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
        while (format.format(newest).equals(format.format((long) (float) newest))) newest -= 1000;
        status("b.jpg", newest);
        status("old.jpg", now - 5 * HOUR);
        status("clip.mp4", now - HOUR);

        Notification n = broadcast();
        assertEquals("New statuses: 2", title(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationStoryActivity.class.getName(), tap.getComponent().getClassName());
        // The count of new statuses travels in the latestFiles extra.
        assertEquals(2, tap.getIntExtra("latestFiles", 0));

        NotificationStoryActivity viewer = Robolectric.buildActivity(NotificationStoryActivity.class, tap).setup().get();
        TextView date = viewer.findViewById(R.id.date);
        TestApps.await(() -> date.getText().length() > 0);
        // The viewer opens on the newest status.
        assertEquals(format.format(newest), date.getText().toString());
        // the story runs for the wait time, then the next one shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // After one turn it moves on to a.jpg, the older one.
        assertEquals(format.format(now - 2 * HOUR), date.getText().toString());
    }

    private NotificationStoryActivity viewer(int stories) {
        // Builds the viewer as a notification tap would, with the story count given directly.
        Intent tap = new Intent(app, NotificationStoryActivity.class).putExtra("position", 0).putExtra("latestFiles", stories);
        return Robolectric.buildActivity(NotificationStoryActivity.class, tap).setup().get();
    }

    @Test
    public void withNoStatusLeftTheViewerCloses() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Loads are collected rather than run, so the statuses are not yet loaded when next is
        // pressed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // next, tapped before the statuses are loaded
        NotificationStoryActivity early = viewer(1);
        early.findViewById(R.id.next).performClick();
        assertTrue(early.isFinishing());
        // the statuses are gone by the time the notification is tapped
        NotificationStoryActivity late = viewer(1);
        // The queued loads run only now, find the folder empty, and the viewer closes.
        for (Runnable load : loads) load.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(late.isFinishing());
    }

    @Test
    public void storiesBeyondTheStatusesStayOnTheLastOneWhichSaves() throws Exception {
        status("a.jpg", now - HOUR);
        File last = status("b.jpg", now - 2 * HOUR);
        // Asks for three stories while only two files exist.
        NotificationStoryActivity viewer = viewer(3);
        TextView date = viewer.findViewById(R.id.date);
        TestApps.await(() -> date.getText().length() > 0);
        // Two turns later, the viewer stays on b.jpg, the last and oldest file, rather than
        // closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10200));
        assertEquals(new SimpleDateFormat("MMM dd, yyyy  hh:mm a").format(last.lastModified()), date.getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saving works on that last status once the permission is granted.
        viewer.findViewById(R.id.btnsaved).performClick();
        assertEquals(app.getString(R.string.save_image_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStatusSaverSetsItsAlarmOnceBesideTheUpdateCheckAndItNotifies() throws Exception {
        status("a.jpg", now - HOUR);
        status("b.jpg", now - 2 * HOUR);
        // Set to true beforehand, so that flag does not block the launch path this test needs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_checked", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WAStatusActivity.class);
        // Launched twice; the alarm list below holds exactly one entry for each receiver, so the
        // second launch adds no second status alarm.
        for (int i = 0; i < 2; i++) Robolectric.buildActivity(WAStatusActivity.class, launcher).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // soonest first: the status check's 3 hours, then the update check's 6
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(List.of(AlarmManagerBroadCastReceiver.class.getName(), MyAlarmReceiver.class.getName()), receivers);
        ShadowAlarmManager.ScheduledAlarm statusAlarm = alarms.getScheduledAlarms().get(0);
        // The status alarm repeats every 3 hours.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, statusAlarm.getIntervalMs());

        // Firing it runs the receiver, which posts the same notification as a direct broadcast.
        alarms.fireAlarm(statusAlarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New statuses: 2", title(n));
        assertEquals(NotificationStoryActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theChosenWindowDecidesWhichStatusesCount() throws Exception {
        status("old.jpg", now - 5 * HOUR);
        // By default a 5-hour-old status is not recent, so nothing is posted.
        assertNull(broadcast());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("status_notification_interval", 1).commit();
        // After the interval preference is set to 1, the same file counts.
        assertEquals("New statuses: 1", title(broadcast()));
    }
}
