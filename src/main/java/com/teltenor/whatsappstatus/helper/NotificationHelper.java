/*
 * Makes sure the channel exists, then posts one notification with a fixed id, so a newer post
 * replaces the last one. The big picture and the large icon both show the given bitmap, and the
 * title is built with count. The tap intent carries position 0, a notification flag and count as
 * latestFiles for NotificationStoryActivity.
 */
package com.teltenor.whatsappstatus.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.NotificationStoryActivity;

/**
 * Posts the "new statuses" notification: the newest status image, the count of new ones, and a
 * tap that opens NotificationStoryActivity at the newest status.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "new_status";
    private static final int NOTIFICATION_ID = 4801;

    public static void showNewStatusNotification(Context context, Bitmap bitmap, String path, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8; older versions post without one and ignore the
            // channel id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.new_status_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, NotificationStoryActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("isNotification", true);
        intent.putExtra("latestFiles", count);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP reuses an
        // open NotificationStoryActivity in the task, closing the activities above it, instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras each post
        // overwrites, so the tap always carries the latest count.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_status_notification)
                .setContentTitle(context.getString(R.string.new_status_title, count))
                .setContentText(context.getString(R.string.new_status_text))
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Example: two posts with counts 3 and then 5 leave one notification, titled with 5.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
