/*
 * Stores app lists and settings in the default SharedPreferences. String lists are flattened to
 * one key per entry, a prefix plus the index, and the matching getter first reads a count key.
 * AppInfo lists are stored as Gson JSON strings. One editor, created in the constructor, serves
 * every setter, so changes staged by one call are written by the next commit or apply; most
 * setters commit synchronously, while the JSON savers apply in the background.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpdatePreferences {
    Context context;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public UpdatePreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }
    /**
     * putBoolean unboxes the argument, so passing null throws NullPointerException.
     */
    public void setScanPrompt(Boolean isScan) {
        editor.putBoolean("scan_prompt", isScan);
        editor.commit();
    }

    public void setTimeKey(long interval) {
        editor.putLong("time_key", interval);
        editor.commit();
    }

    /**
     * Entries are written before the count. Saving 5 apps and then 3 leaves val_system3 and
     * val_system4 stored, but getSystemApps reads only 3 because it stops at key_system.
     */
    public void saveSystemApps(ArrayList<String> androidApps) {
        for (int i = 0; i < androidApps.size(); i++) {
            editor.putString("val_system" + i, androidApps.get(i));
        }
        editor.putInt("key_system", androidApps.size());
        editor.commit();
    }

    /**
     * Same layout under val_update and key_update_array, which getUpdateApps reads.
     */
    public void saveUpdateApps(ArrayList<String> androidApps) {
        for (int i = 0; i < androidApps.size(); i++) {
            editor.putString("val_update" + i, androidApps.get(i));
        }
        editor.putInt("key_update_array", androidApps.size());
        editor.commit();
    }
    /**
     * Same layout under val_varies and key_varies_array, which getVariesApps reads.
     */
    public void saveVariesApps(ArrayList<String> androidApps) {
        for (int i = 0; i < androidApps.size(); i++) {
            editor.putString("val_varies" + i, androidApps.get(i));
        }
        editor.putInt("key_varies_array", androidApps.size());
        editor.commit();
    }

    public Boolean isBackPressed() {
        return preferences.getBoolean("BackPress", false);
    }

    /**
     * Gives an empty list, never null, when nothing was saved. An entry missing below the count
     * comes back as a null string.
     */
    public ArrayList<String> getDownloadApps() {
        int size = preferences.getInt("key_down_app", 0);
        ArrayList<String> androidApps = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            androidApps.add(preferences.getString("val_download" + i, null));
        }
        return androidApps;
    }

    /**
     * A missing key gives a null JSON string, for which Gson returns null, and a parse failure is
     * caught and also gives null, so callers must handle null. Gson builds an ArrayList for a List
     * type, which matches the return type.
     */
    public ArrayList<AppInfo> getDownloadingList() {
        String json = preferences.getString("downloading_list", null);
        try {
            Type typeOfT = new TypeToken<List<AppInfo>>() {
            }.getType();
            return  new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getNotification() {
        return preferences.getLong("notification", 0);
    }

    public ArrayList<String> getPendingApps() {
        int size = preferences.getInt("key_pending_array", 0);
        ArrayList<String> androidApps = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            androidApps.add(preferences.getString("val_pending" + i, null));
        }
        return androidApps;
    }

    public int getPosition() {
        return preferences.getInt("position", 0);
    }

    public int getSelectedKey() {
        return preferences.getInt("key_selected", 1);
    }

    public Boolean getScanPrompt() {
        return preferences.getBoolean("scan_prompt", false);
    }

    public long getTimeKey() {
        // The default is 48 hours in milliseconds: 1000 × 60 × 60 × 48 = 172,800,000, which still
        // fits in an int before it widens to long.
        return preferences.getLong("time_key", 1000 * 60 * 60 * 48);
    }

    public ArrayList<String> getSystemApps() {
        int size = preferences.getInt("key_system", 0);
        ArrayList<String> androidApps = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            androidApps.add(preferences.getString("val_system" + i, null));
        }
        return androidApps;
    }

    public ArrayList<AppInfo> getSystemList() {
        String json = preferences.getString("system_list", null);
        try {
            Type typeOfT = new TypeToken<List<AppInfo>>() {}.getType();
            return  new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<String> getUpdateApps() {
        int size = preferences.getInt("key_update_array", 0);
        ArrayList<String> androidApps = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            androidApps.add(preferences.getString("val_update" + i, null));
        }
        return androidApps;
    }
    public ArrayList<String> getVariesApps() {
        int size = preferences.getInt("key_varies_array", 0);
        ArrayList<String> androidApps = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            androidApps.add(preferences.getString("val_varies" + i, null));
        }
        return androidApps;
    }

    public long getWaitTime() {
        return preferences.getLong("time_wa_key", 5000);
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isChecked() {
        return preferences.getBoolean("key_checked", true);
    }

    public void saveDownloadingList(List<AppInfo> list) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString("downloading_list", json);
            editor.apply();  // Apply changes asynchronously
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same JSON storage, under pending_list.
     */
    public void savePendingList(List<AppInfo> list) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString("pending_list", json);
            editor.apply();  // Apply changes asynchronously
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveSystemList(List<AppInfo> list) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString("system_list", json);
            editor.apply();  // Apply changes asynchronously
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setBackPress(Boolean input) {
        editor.putBoolean("BackPress", input);
        editor.commit();
    }

    public void setAppName(String input) {
        editor.putString("_app_name", input);
        editor.commit();
    }

    /**
     * Uses val_download and key_down_app, the keys that getDownloadApps reads.
     */
    public void saveDownloadApps(ArrayList<String> androidApps) {
        for (int i = 0; i < androidApps.size(); i++) {
            editor.putString("val_download" + i, androidApps.get(i));
        }
        editor.putInt("key_down_app", androidApps.size());
        editor.commit();
    }

    public void setChecked(boolean b) {
        editor.putBoolean("key_checked", b);
        editor.commit();
    }

    public void setNotification(long i) {
        editor.putLong("notification", i);
        editor.commit();
    }

    /**
     * Uses val_pending and key_pending_array, the keys that getPendingApps reads.
     */
    public void savePendingApps(ArrayList<String> androidApps) {
        for (int i = 0; i < androidApps.size(); i++) {
            editor.putString("val_pending" + i, androidApps.get(i));
        }
        editor.putInt("key_pending_array", androidApps.size());
        editor.commit();
    }

    public void setPosition(int position) {
        editor.putInt("position", position);
        editor.commit();
    }

    public void setSelectedKey(int selected) {
        editor.putInt("key_selected",selected);
        editor.commit();
    }
}
