package com.teltenor.supdate.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.teltenor.supdate.R
import com.teltenor.supdate.mtools.appupdate.AppInfo
import com.teltenor.supdate.updateversion.FetchData
import com.teltenor.supdate.updateversion.UpdateDispatcher
import java.util.concurrent.CountDownLatch

/**
 * Runs as a foreground service so background work continues; its notification is built before any
 * intent is handled.
 */
class PendingNotificationService : LifecycleIntentService("BackgroundIntentService") {
    private val dispatched = CountDownLatch(1)

    override fun onCreate() {
        super.onCreate()
        var channelId = ""
        // Notification channels exist only from Android O; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel()
        }

        val mBuilder = NotificationCompat.Builder(this, channelId)
        mBuilder.setOngoing(true)
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
        mBuilder.priority = NotificationCompat.PRIORITY_MIN
        mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        val notification: Notification = mBuilder.build()
        // The foreground notification id must not be 0.
        startForeground(1, notification)
    }

    // The IntentService stops itself when this returns, so it waits until the check is dispatched.
    override fun onHandleIntent(intent: Intent?) {
        super.onHandleIntent(intent)
        dispatched.await()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        println("MyAlarmReceiver.onReceive PendingNotificationService")

        FetchData.loadInstalledApps(applicationContext)
        // Bound to this service's lifecycle, so the observer is dropped when the service is
        // destroyed, or once the check is dispatched. If allAppsLiveData is null, nothing is
        // observed.
        FetchData.allAppsLiveData?.observe(this) {
            notifyPending(this, it)
        }

        // If the process is killed, the system does not restart the service without a new start
        // request.
        return START_NOT_STICKY
    }

    private fun createChannel(): String {
        val channelId: String = "my_service"
        val channel =
            NotificationChannel(
                channelId,
                "My Background Service",
                NotificationManager.IMPORTANCE_HIGH
            )
        channel.lightColor = Color.BLUE
        channel.importance = NotificationManager.IMPORTANCE_NONE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service =
            (getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
        service.createNotificationChannel(channel)
        return channelId
    }

    companion object {
        private fun notifyPending(context: PendingNotificationService, pendingList: ArrayList<AppInfo>) {
            Log.e("NotificationService", "pendingList ${pendingList.size}")
            // An empty list neither observes loading nor dispatches.
            if (pendingList.size > 0) {
                // Once loading has ended, mark every pending app with its update
                FetchData.loadingLiveData.observe(context) {
                    Log.e("NotificationService", "isLoading $it")
                    if (!it) {
                        // From the end, over a copy: applySuccessValue removes entries from this list.
                        for ((index, app) in pendingList.withIndex().reversed()) {
                            // index is the app's position within pendingList.
                            val updateVersion = FetchData.applySuccessValue(app.packageName, "Update Found", index)
                            app.updateVersion = updateVersion
                        }
                        FetchData.loadingLiveData.removeObservers(context)
                        // Dispatched: later list changes start no loop or dispatch of their own.
                        FetchData.allAppsLiveData?.removeObservers(context)
                        Log.e("NotificationService", pendingList.size.toString())
                        UpdateDispatcher().dispatchPending(context.applicationContext, pendingList)
                        context.dispatched.countDown()
                    }
                }
            }
        }
    }
}
