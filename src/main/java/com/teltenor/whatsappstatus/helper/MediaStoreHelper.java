/*
 * Removes a file's row from the device media index through a ContentResolver, matching rows on
 * their stored data path. It tries the canonical path first, then the absolute path if that string
 * differs, and reports whether a row was removed.
 */
package com.teltenor.whatsappstatus.helper;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class MediaStoreHelper {

    public static boolean deleteFileFromMediaStore(final ContentResolver contentResolver,
                                                   final File file) {
        String canonicalPath;
        // getCanonicalPath resolves links and ".." segments but can throw IOException. In that
        // case the absolute path becomes the match key.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});
        System.out.println("<<<checking GalleryActivity.deleteFileFromMediaStore() "+result);
        // Zero rows means nothing matched the canonical path. The absolute form is retried only
        // when it is a different string, and the retry counts as success only if exactly one row
        // is deleted.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                int res=contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                System.out.println("<<<checking GalleryActivity.deleteFileFromMediaStore() "+res);
                if(res==1){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

}
