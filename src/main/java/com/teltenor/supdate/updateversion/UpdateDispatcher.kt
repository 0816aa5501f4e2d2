/*
 * Builds one notification, id 2, listing by name the apps that carry an update version; when there
 * are none it posts nothing. A tap opens SplashActivityV3, named by class string, in a fresh task.
 * The dismiss action is a broadcast to NotificationActionReceiver carrying the notification id.
 */
package com.teltenor.supdate.updateversion

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.teltenor.supdate.R
import com.teltenor.supdate.mtools.appupdate.AppInfo
import com.teltenor.supdate.services.NotificationActionReceiver

/**
 * Posts the "updates available" notification for the apps of the list that have an update version.
 * A tap opens the splash with click_value "Update Found", which DashboardActivity turns into its
 * pending page; the dismiss action goes to NotificationActionReceiver.
 */
class UpdateDispatcher {
    fun dispatchPending(context: Context, list: ArrayList<AppInfo>) {
        // Null and empty update versions both drop out. Example: three apps with versions "2.0",
        // "" and null leave one, so the title is built with 1.
        val updates = list.filter { !it.updateVersion.isNullOrEmpty() }
        if (updates.isEmpty()) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it in place, so this can run on every
            // dispatch.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // CLEAR_TASK together with NEW_TASK starts the splash in an emptied task instead of on top
        // of an open one.
        val open = Intent().setClassName(context, "com.teltenor.supdate.mtools.appupdate.SplashActivityV3")
            .putExtra("click_type", "deeplink").putExtra("click_value", "Update Found")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val dismiss = Intent(context, NotificationActionReceiver::class.java)
            .setAction("btn_action").putExtra("TYPE_4", NOTIFICATION_ID)
        // With request code 0 and FLAG_UPDATE_CURRENT, a later dispatch rewrites the extras of the
        // existing PendingIntent instead of making a second one. FLAG_IMMUTABLE is required when
        // targeting Android 12 or later.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The same joined names fill the collapsed text and the expanded BigTextStyle, so a long
        // list can be read when expanded.
        val names = updates.joinToString(", ") { it.appName.toString() }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_update)
            .setContentTitle(context.getString(R.string.updates_available, updates.size))
            .setContentText(names)
            .setStyle(NotificationCompat.BigTextStyle().bigText(names))
            .setContentIntent(PendingIntent.getActivity(context, 0, open, flags))
            .setAutoCancel(true)
            .addAction(0, context.getString(R.string.dismiss), PendingIntent.getBroadcast(context, 0, dismiss, flags))
            .build()
        // Posting under the fixed id replaces any earlier update notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        /**
         * Also sent as the "TYPE_4" extra of the dismiss broadcast.
         */
        const val NOTIFICATION_ID = 2
        private const val CHANNEL_ID = "pending_updates"
    }
}
