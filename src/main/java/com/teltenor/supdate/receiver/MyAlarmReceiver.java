/*
 * Starts PendingNotificationService each time the repeating alarm fires. From Android 8.0 a
 * background app must use startForegroundService, after which the service has to call
 * startForeground promptly.
 */
package com.teltenor.supdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teltenor.supdate.services.PendingNotificationService;

public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("MyAlarmReceiver.onReceive ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, PendingNotificationService.class));
        }else {
            context.startService(new Intent(context, PendingNotificationService.class));
        }
    }
}
