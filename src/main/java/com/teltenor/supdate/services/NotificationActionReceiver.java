/*
 * Dismisses a notification when its action button sends a broadcast with the action btn_action,
 * matched ignoring case.
 */
package com.teltenor.supdate.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationActionReceiver extends BroadcastReceiver {
    int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("NotificationActionReceiver.onReceive ");
        if (intent.getAction() != null){
            if (intent.getAction().equalsIgnoreCase("btn_action")){
                //get notification Id
                notificationId = intent.getIntExtra("TYPE_4", 0);
                //get NotificationManager
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //dismiss the notification
                notificationManager.cancel(notificationId);
            }

        }
    }
}
