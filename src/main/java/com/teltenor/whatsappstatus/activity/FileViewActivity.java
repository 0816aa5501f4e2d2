package com.teltenor.whatsappstatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Static share helpers of the story viewers, the image preview and the video players: each opens
 * the "Share..." chooser for one file's Uri with the app's store link as text.
 */
public class FileViewActivity {

    public static void shareImage(Activity activity, Uri uri) {
        share(activity, uri, "image/*");
    }

    public static void shareUri(Activity activity, Uri uri) {
        shareImage(activity, uri);
    }

    public static void shareFile(Activity activity, Uri uri) {
        share(activity, uri, "video/*");
    }

    public static void shareVideo(Activity activity, Uri uri) {
        shareFile(activity, uri);
    }

    private static void share(Activity activity, Uri uri, String type) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", "Download this cool app from https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intent.setType(type);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Lets the app picked in the chooser read a content Uri it has no permission for on its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is shown every time, even when a default sharing app is set.
        activity.startActivity(Intent.createChooser(intent, "Share..."));
    }
}
