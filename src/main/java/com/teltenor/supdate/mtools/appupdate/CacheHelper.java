/*
 * Deletes everything inside the app's cache directory, subfolders included, through Commons IO; an
 * I/O failure is printed and may leave some files in place.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.IOException;

public class CacheHelper {

    /**
     * Empties this app's cache folder, keeping the folder itself.
     */
    public static void clearCache(Context context) {
        try {
            FileUtils.cleanDirectory(context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
