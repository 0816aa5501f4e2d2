/*
 * Wraps the default SharedPreferences with one typed setter or getter per key. Every setter goes
 * through putBoolean or putInt, which commit at once, so a value written here is on disk when the
 * setter returns. The getters read the same file and give 0 for an int that was never set.
 */
package com.teltenor.whatsappstatus.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The status saver's preferences: status counts seen by the grid, the saved/downloaded/new flags
 * and the new-status notification window (0..3 = 3, 6, 12 or 24 hours).
 */
public class ActivityHelper {
    SharedPreferences preferences;
    /**
     * One editor made in the constructor is reused by every setter, and each commit flushes
     * whatever it holds.
     */
    SharedPreferences.Editor editor;

    public ActivityHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    private void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setFileSaved(boolean saved) {
        putBoolean("status_file_saved", saved);
    }

    public void setImageSaved(boolean saved) {
        putBoolean("status_image_saved", saved);
    }

    public void setNewSaved(boolean saved) {
        putBoolean("status_new_saved", saved);
    }

    public void setStorySaved(boolean saved) {
        putBoolean("status_story_saved", saved);
    }

    public void setSaveFlag(boolean saved) {
        putBoolean("status_save_flag", saved);
    }

    public void setDownloadFlag(boolean downloaded) {
        putBoolean("status_download_flag", downloaded);
    }

    public int getLastCount() {
        // Reads 0 until setLastCount has run once.
        return preferences.getInt("status_last_count", 0);
    }

    public void setLastCount(int count) {
        putInt("status_last_count", count);
    }

    public int getKnownCount() {
        return preferences.getInt("status_known_count", 0);
    }

    public void setKnownCount(int count) {
        putInt("status_known_count", count);
    }

    public void setCountUnchanged(boolean unchanged) {
        putBoolean("status_count_unchanged", unchanged);
    }

    public void setHasNewItems(boolean hasNew) {
        putBoolean("status_has_new", hasNew);
    }

    public int getNotificationInterval() {
        // No setter for this key exists in this class, so it reads 0, the first window, until
        // something else stores it.
        return preferences.getInt("status_notification_interval", 0);
    }
}
