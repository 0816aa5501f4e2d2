/*
 * Collects the status files changed in the last 24 hours on a background thread and hands them,
 * newest first, to a FileListCallback on the main thread. doInBackground picks the folder, filters
 * by age and suffix, and sorts oldest first by lastModified. onPostExecute reverses that order
 * before calling the listener. The task is one-shot, because start() simply calls execute(), which
 * AsyncTask allows once per instance.
 */
package com.teltenor.whatsappstatus.helper;

import android.os.AsyncTask;

import app.status.StoryUtils;
import app.status.listener.FileListCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class RecentFilesTask extends AsyncTask<Void, Void, ArrayList<File>> {

    private static final SimpleDateFormat WHATSAPP_DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy");
    private static final SimpleDateFormat GALLERY_DATE_FORMAT =
            new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    private FileListCallback listener;

    public RecentFilesTask(FileListCallback listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<File> doInBackground(Void... voids) {
        ArrayList<File> myStatusFinalList = new ArrayList<>();
        File whatsAppStatusDir = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        // The Android/media folder is used only when the first folder does not exist. An existing but
        // empty first folder is used as it is.
        if (!whatsAppStatusDir.exists())
            whatsAppStatusDir = new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR);
        File[] files = whatsAppStatusDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (isRecent(file)) {
                    // Accepted suffixes are .jpg, .JPG, .jpeg and .mp4, so .JPEG and .gif files
                    // are skipped.
                    if (file.getName().endsWith(".jpg")
                            || file.getName().endsWith(".JPG")
                            || file.getName().endsWith(".jpeg")
                            || file.getName().endsWith(".mp4")
                    ) {
                        if (!myStatusFinalList.contains(file)) {
                            myStatusFinalList.add(file);
                        }
                    }
                }
            }
        }
        // Ascending by lastModified (oldest first). The reversal in onPostExecute turns it around.
        Collections.sort(myStatusFinalList, new LastModifiedComparator());
        return myStatusFinalList;
    }

    //Filter files by last 24 hours
    public boolean isRecent(File file) {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Adding -24 to HOUR moves the time back 24 hours, and the cutoff is recomputed for each
        // file.
        calendar.add(Calendar.HOUR, -24);
        Date twentyFourHoursAgo = calendar.getTime();
        Date fileDate = new Date(file.lastModified());

        // Only a time strictly after the cutoff counts, so a file exactly 24 hours old is left
        // out.
        if (fileDate.after(twentyFourHoursAgo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must be called on the main thread and only once per instance, because a second execute
     * throws IllegalStateException.
     */
    public void start() {
        execute();
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {
        super.onPostExecute(files);
        // doInBackground never returns null, so the listener is called even with an empty list,
        // and the listener must not be null.
        if (files != null) {
            Collections.reverse(files);
            listener.onFilesSelected(files);
        }
    }

    private class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File one, File two) {
            // Long.compareTo orders the two times without the overflow that casting a difference
            // of longs to int could cause.
            return Long.valueOf(one.lastModified()).compareTo(two.lastModified());
        }
    }
}
