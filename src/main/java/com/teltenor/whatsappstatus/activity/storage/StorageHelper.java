/*
 * Holds fixed external-storage paths and provides deleteRecursive, which removes a single file or
 * a whole directory tree, depth first.
 */
package com.teltenor.whatsappstatus.activity.storage;

import android.os.Environment;

import java.io.File;

public class StorageHelper {

    private static final String PACKAGE_NAME = "com.whatsapp";
    private static final String SETTINGS_DATA_USAGE = PACKAGE_NAME.concat(".SettingsDataUsage");

    /**
     * Resolved once when the class loads. Every directory constant is this root plus a fixed
     * relative path ending in a slash.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().toString();
    private static final String SCREEN_CAPTURE_DIR = storageRoot + "/SoftwareUpdate/ScreenShots/";
    private static final String WHATSAPP_IMAGE_DIR = storageRoot + "/WhatsApp/Media/WhatsApp Images/";
    private static final String WHATSAPP_VIDEO_DIR = storageRoot + "/WhatsApp/Media/WhatsApp Video/";
    private static final String WHATSAPP_DOCUMENT_DIR = storageRoot + "/WhatsApp/Media/WhatsApp Documents/";
    private static final String WHATSAPP_VOICENOTE_DIR = storageRoot + "/WhatsApp/Media/WhatsApp Voice Notes/";
    private static final String WHATSAPP_ANIGIF_DIR = storageRoot + "/WhatsApp/Media/WhatsApp Animated Gifs/";
    private static final String WHATSAPP_AUDIO_DIR = storageRoot + "/WhatsApp/Media/WhatsApp Audio/";

    private static final String SOFTWAREUPDATE_RESERVED_DIR = storageRoot + "/.SoftwareUpdate/reserved/";
    private static final String SOFTWAREUPDATE_DELETED_DIR = storageRoot + "/.SoftwareUpdate/deleted/";

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * The boolean from delete is dropped, so a file that cannot be removed leaves its parent
     * directory in place and raises no error.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
}
