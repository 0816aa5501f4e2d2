/*
 * Keeps the app lists stored in UpdatePreferences in step with package changes: when a package
 * broadcast names a package that was replaced or uninstalled, that name is taken out of the
 * pending, varies, system and download lists. All the work happens in onReceive. On every
 * broadcast it reads each list fresh from preferences, edits the in-memory copies, then writes
 * each one back in a fixed order, so later readers of UpdatePreferences see the package gone.
 */
package com.teltenor.supdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;

import java.util.ArrayList;

public class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * Working copies of the stored lists, reloaded at the start of every onReceive, so nothing
     * from a previous broadcast is reused before it is overwritten.
     */
    ArrayList<String> pendingUpdates, variesUpdates, systemApps, downloadApps;
    String packageName;
    public AppBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UpdatePreferences preferences = new UpdatePreferences(context);
        pendingUpdates = preferences.getUpdateApps();
        variesUpdates = preferences.getVariesApps();
        // The save calls below write each list back to the key it was read from.
        systemApps = preferences.getSystemApps();
        downloadApps = preferences.getDownloadApps();

        if (intent.getDataString() != null){
            // Package broadcasts carry a data URI of the form package:<name>, so the part after
            // the colon is the name; for example package:com.example.app gives com.example.app.
            packageName = intent.getDataString().split(":")[1];
        }
        if (packageName != null) {
            System.out.println("BootReceiver.onReceive " + packageName);
            Bundle extras = intent.getExtras();

            // Both cleanup branches sit inside this check, so a broadcast that carries no extras
            // leaves every stored list untouched.
            if (extras != null) {
                // Checked before the action, so any broadcast flagged as replacing takes this
                // branch whatever its action, including the removal half of an update.
                if (extras.containsKey(Intent.EXTRA_REPLACING) && extras.getBoolean(Intent.EXTRA_REPLACING)) {
                    // A previous version was replaced: drop the package from the stored lists
                    try {
                        // The scan only finds the first equal entry; remove(Object) then deletes
                        // that first occurrence and the loop stops, so a name stored twice keeps
                        // one copy. The list is saved back whether or not anything was removed.
                        for (int i = 0; i < pendingUpdates.size(); i++){
                            if (pendingUpdates.get(i).equals(packageName)){
                                pendingUpdates.remove(packageName);
                                System.out.println("DownLoadAppDetails.onActivityResult 0");
                                break;
                            }else {
                                System.out.println("DownLoadAppDetails.onActivityResult 1");
                            }
                        }
                        preferences.saveUpdateApps(pendingUpdates);

                        for (int i = 0; i < variesUpdates.size(); i++){
                            if (variesUpdates.get(i).equals(packageName)){
                                variesUpdates.remove(packageName);
                                System.out.println("DownLoadAppDetails.onActivityResult variesList 0");
                                break;
                            }else {
                                System.out.println("DownLoadAppDetails.onActivityResult variesList 1");
                            }
                        }
                        preferences.saveVariesApps(variesUpdates);

                        for (int i = 0; i < systemApps.size(); i++){
                            if (systemApps.get(i).equals(packageName)){
                                systemApps.remove(packageName);
                                break;
                            }
                        }
                        preferences.saveSystemApps(systemApps);

                        for (int i = 0; i < downloadApps.size(); i++){
                            if (downloadApps.get(i).equals(packageName)){
                                downloadApps.remove(packageName);
                                break;
                            }
                        }
                        preferences.saveDownloadApps(downloadApps);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // The package was uninstalled
                    try {
                        for (int i = 0; i < pendingUpdates.size(); i++){
                            if (pendingUpdates.get(i).equals(packageName)){
                                pendingUpdates.remove(packageName);
                                System.out.println("DownLoadAppDetails.onActivityResult 0");
                                break;
                            }else {
                                System.out.println("DownLoadAppDetails.onActivityResult 1");
                            }
                        }
                        preferences.saveUpdateApps(pendingUpdates);

                        for (int i = 0; i < variesUpdates.size(); i++){
                            if (variesUpdates.get(i).equals(packageName)){
                                variesUpdates.remove(packageName);
                                System.out.println("DownLoadAppDetails.onActivityResult variesList 0");
                                break;
                            }else {
                                System.out.println("DownLoadAppDetails.onActivityResult variesList 1");
                            }
                        }
                        preferences.saveVariesApps(variesUpdates);

                        for (int i = 0; i < systemApps.size(); i++){
                            if (systemApps.get(i).equals(packageName)){
                                systemApps.remove(packageName);
                                break;
                            }
                        }
                        preferences.saveSystemApps(systemApps);

                        for (int i = 0; i < downloadApps.size(); i++){
                            if (downloadApps.get(i).equals(packageName)){
                                downloadApps.remove(packageName);
                                break;
                            }
                        }
                        preferences.saveDownloadApps(downloadApps);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
