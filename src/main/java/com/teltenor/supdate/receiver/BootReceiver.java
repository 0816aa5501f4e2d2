/*
 * Re-arms the periodic update check after the device boots, but only when the preference read by
 * isChecked is set; the alarm it creates broadcasts to MyAlarmReceiver.
 */
package com.teltenor.supdate.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;

public class BootReceiver extends BroadcastReceiver {

    UpdatePreferences updater;

    private void scheduleAlarm(Context context) {
        //Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager =
                (AlarmManager) context
                        .getSystemService(context.ALARM_SERVICE);

        // RTC does not wake the device, so a due alarm is delivered when it is next awake. The
        // first run comes 6 hours out (6 × 3,600,000 = 21,600,000 ms), then every 6 hours; an
        // alarm with an equal PendingIntent replaces any earlier one.
        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR*6,
                AlarmManager.INTERVAL_HOUR*6, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        updater = new UpdatePreferences(context);
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            if (updater.isChecked()){
                scheduleAlarm(context);
            }
        }
    }
}
