/*
 * Computes the pending updates afresh on each getItems call from FetchData's full list and
 * applySuccessValue. It keeps no list of its own, only the lazily made single instance.
 */
package com.teltenor.supdate.mtools.appupdate.v2.data;

import androidx.lifecycle.MutableLiveData;

import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.updateversion.FetchData;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending updates the last check found: the scanned apps for which the server names a version
 * other than the installed one (and not "Varies with device").
 */
public class UpdateRepository {
    private static UpdateRepository instance;

    public static UpdateRepository getInstance() {
        if (instance == null) instance = new UpdateRepository();
        return instance;
    }

    public List<AppInfo> getItems() {
        List<AppInfo> items = new ArrayList<>();
        MutableLiveData<ArrayList<AppInfo>> apps = FetchData.INSTANCE.getAllAppsLiveData();
        // Before any scan has published a list, there are no updates.
        if (apps == null || apps.getValue() == null) return items;
        for (AppInfo app : apps.getValue()) {
            String version = FetchData.INSTANCE.applySuccessValue(app.getPackageName(), "", 0);
            // Example: installed 10.11.0 with a returned 10.12.0 is kept; a returned 10.11.0, ""
            // or "Varies with device" is not.
            if (!version.isEmpty() && !version.equals("Varies with device") && !version.equals(app.getCurrentVersion())) {
                items.add(app);
            }
        }
        return items;
    }
}
