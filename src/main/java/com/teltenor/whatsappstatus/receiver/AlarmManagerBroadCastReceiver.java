/*
 * On each broadcast it reads the user's settings, scans the status folder for .jpg files changed
 * within a chosen window, and, if any are found, shows a notification with their count and the
 * newest image as preview. onReceive stores the context and settings before calling
 * notifyNewStatuses, which reads both, so that order must hold. Both methods use the WhatsApp
 * status folder and fall back to the Android/media one only when the first does not exist.
 */
package com.teltenor.whatsappstatus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.teltenor.whatsappstatus.helper.ActivityHelper;
import com.teltenor.whatsappstatus.helper.NotificationHelper;

import app.status.StoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmManagerBroadCastReceiver extends BroadcastReceiver {
    private Context context;
    private ActivityHelper settings;

    private void notifyNewStatuses() {
        // Only the size of this list reaches the notification.
        ArrayList<File> finalFiles=new ArrayList<>();
        File waFolder = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        // The Android/media status folder is used only when the older one does not exist.
        if (!waFolder.exists()) waFolder = new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR);
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // notified.
        File[] WhatsApp_Files = waFolder.listFiles();
        if (WhatsApp_Files != null) {

                System.out.println("1100 logs check service 1");
                for (final File file : WhatsApp_Files) {
                    // Only lowercase ".jpg" names count here, while findLatestImage also accepts
                    // ".JPG".
                    if (file.exists() && file.getAbsolutePath().endsWith(".jpg")) {
                        // Interval codes map to look-back windows: 0 is 3 hours, 1 is 6, 2 is 12
                        // and 3 is 24, and any other value adds no files. For example, with code 1
                        // at 15:00 the cut-off is 09:00, so a file modified at 10:00 is counted
                        // and one modified at 08:30 is not.
                        if (settings.getNotificationInterval() == 0) {
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.HOUR, -3);
                            Date date = new Date(file.lastModified());
                            // after is strict, so a file modified exactly at the cut-off is left
                            // out.
                            if (date.after(c.getTime())) {
                                finalFiles.add(file);
                            }
                        } else if(settings.getNotificationInterval() == 1){
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.HOUR, -6);
                            Date date = new Date(file.lastModified());
                            if (date.after(c.getTime())) {
                                finalFiles.add(file);
                            }
                        }else if(settings.getNotificationInterval() == 2){
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.HOUR, -12);
                            Date date = new Date(file.lastModified());
                            if (date.after(c.getTime())) {
                                finalFiles.add(file);
                            }
                        }else if(settings.getNotificationInterval() == 3) {
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.HOUR, -24);
                            Date date = new Date(file.lastModified());
                            if (date.after(c.getTime())) {
                                finalFiles.add(file);
                            }
                        }

                    }
                }
                // The count shown is the number of recent files, but the preview is the newest
                // .jpg in the whole folder, whatever its age.
                if (finalFiles.size() > 0) {
                    System.out.println("1100 logs check service 1 final size " + finalFiles.size());
                    File lastFile = findLatestImage(StoryUtils.WHATSAPP_STATUS_DIR);
                    if (lastFile != null && !lastFile.exists())
                        lastFile = new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR);
                    NotificationHelper.showNewStatusNotification(context, BitmapFactory.decodeFile(lastFile.getAbsolutePath()), lastFile.getPath(), finalFiles.size());
                }


        }

    }

    /**
     * Scans the WhatsApp status folder, or the Android/media one when it is missing. Returns the .jpg
     * or .JPG file with the latest modification time, or null if there is none.
     */
    public static File findLatestImage(String dir) {
        File dirF = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        if (!dirF.exists()) dirF = new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR);
        File[] files = dirF.listFiles();
        ArrayList<File> listOfFiles=new ArrayList<>();
        if(files!=null){
            for (final File file : files) {
                if((file.getName().endsWith(".jpg")||file.getName().endsWith(".JPG"))&&!listOfFiles.contains(file)){
                    listOfFiles.add(file);
                }
            }
            System.out.println("my in file size112a "+listOfFiles.size());
        }


        // Starting at Long.MIN_VALUE lets the first file always win. Strict greater-than keeps the
        // earlier list entry on ties, so modification times 100, 250, 250 select the second file.
        long lastMod = Long.MIN_VALUE;
        File latestFile = null;

        for (final File file : listOfFiles) {

                if (file.lastModified() > lastMod) {
                    latestFile = file;
                    lastMod = file.lastModified();
                    System.out.println("my in file size112b "+lastMod);
                }

        }
        if (latestFile != null) {
            System.out.println("my in file size112c "+latestFile.length());
        }
        return latestFile;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        settings = new ActivityHelper(context);
        notifyNewStatuses();
    }
}
