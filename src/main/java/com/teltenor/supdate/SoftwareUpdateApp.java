/*
 * Registers one AppBroadcastReceiver in onCreate for package removals and replacements, so it
 * hears them for as long as the process lives; it is never unregistered.
 */
package com.teltenor.supdate;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.teltenor.supdate.receiver.AppBroadcastReceiver;

/**
 * Registers AppBroadcastReceiver for the app's lifetime: since Android 8 package removals and
 * replacements reach only receivers registered at run time, not those in the manifest.
 */
public class SoftwareUpdateApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data Uri, and a filter with actions but no data
        // scheme would not match them.
        filter.addDataScheme("package");
        registerReceiver(new AppBroadcastReceiver(), filter);
    }
}
