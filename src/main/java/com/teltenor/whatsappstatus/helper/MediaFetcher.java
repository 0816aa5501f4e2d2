/*
 * Builds MediaItem lists either from the MediaStore image table or by scanning one folder on disk.
 * The folder scans keep files by name suffix and store the absolute path in displayName. They
 * store the last-modified milliseconds as a decimal string in caption and return the list newest
 * first, which the day grouping in VideoFragment relies on. queryImages instead reads the rows of
 * one MediaStore bucket, ordered by DATE_TAKEN descending.
 */
package com.teltenor.whatsappstatus.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaFetcher {
    /**
     * Column order matters, because queryImages reads positions 0 to 3 as _ID, DISPLAY_NAME, DATA
     * and DATE_TAKEN.
     */
    public static String[] mediaProjection = new String[] {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * Rows are filtered by a bucket name equal to folder and map by position: _ID to fileName,
     * DISPLAY_NAME to author, DATA to displayName and DATE_TAKEN to caption. The row index goes to
     * mediaType, so the first row gets 0. Any exception is printed and the rows read so far are
     * returned, and the cursor is closed in every case.
     */
    public static List<MediaItem> queryImages(Context context, String folder) {
        String whereClause = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                + "=?";
        Cursor mediaCursor = null;
        List<MediaItem> result = new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaProjection, whereClause, new String[] {folder}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (mediaCursor != null) {
                int mediaCount = mediaCursor.getCount();
                // The loop runs exactly getCount() times and steps with moveToNext, so a count of
                // zero leaves the list empty.
                mediaCursor.moveToFirst();
                for (int i = 0; i < mediaCount; i++) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setMediaType(i);
                    mediaItem.setFileName(mediaCursor.getString(0));
                    mediaItem.setAuthor(mediaCursor.getString(1));
                    mediaItem.setDisplayName(mediaCursor.getString(2));
                    mediaItem.setCaption(mediaCursor.getString(3));
                    mediaItem.setNote("");
                    result.add(mediaItem);
                    mediaCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            System.out.println("exception is pick data " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
        return result;
    }

    /**
     * With isVideo true it accepts .mp4, .gif and four jpg/jpeg spellings. With isVideo false it
     * accepts only those jpg/jpeg spellings, so .gif and .png are skipped. Items here also get
     * their File. If the folder is missing or is not a directory, listFiles returns null and the
     * result is empty.
     */
    public static ArrayList<MediaItem> listMediaFiles(Context context, String path, boolean isVideo) {
        ArrayList<MediaItem> galleryFinalList = new ArrayList<MediaItem>();
        File myGalleryDir = new File(path);
        File[] files = myGalleryDir.listFiles();
        if (files != null) {
            if (isVideo) {
                for (File file : files) {
                    if (file.getName().endsWith(".mp4")
                            || file.getName().endsWith(".gif")
                            || file.getName().endsWith(".jpg")
                            || file.getName().endsWith(".JPG")
                            || file.getName().endsWith(".JPEG")
                            || file.getName().endsWith(".jpeg")) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setDisplayName(file.getAbsolutePath());
                        mediaItem.setFile(file.getAbsoluteFile());
                        mediaItem.setCaption(Long.toString(file.lastModified()));
                        if (!galleryFinalList.contains(file)) {
                            galleryFinalList.add(mediaItem);
                        }
                    }
                }
            } else {
                for (File file : files) {
                    if (file.getName().endsWith(".jpg")
                            || file.getName().endsWith(".JPG")
                            || file.getName().endsWith(".JPEG")
                            || file.getName().endsWith(".jpeg")) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setDisplayName(file.getAbsolutePath());
                        mediaItem.setFile(file.getAbsoluteFile());
                        mediaItem.setCaption(Long.toString(file.lastModified()));
                        if (!galleryFinalList.contains(file)) {
                            galleryFinalList.add(mediaItem);
                        }
                    }
                }
            }
        }
        // Captions are compared as text, which matches time order while every timestamp has the
        // same digit count, 13 for current times. Sorting ascending and then reversing gives
        // newest first.
        Collections.sort(galleryFinalList, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                return o1.getCaption().compareTo(o2.getCaption());
            }
        });
        Collections.reverse(galleryFinalList);
        return galleryFinalList;
    }

    /**
     * Accepts only names ending in lowercase .mp4. Unlike listMediaFiles, it sets no File on the
     * items, only the path and caption.
     */
    public static List<MediaItem> listVideoFiles(Context context, String path) {
        List<MediaItem> galleryFinalList = new ArrayList<>();
        File myGalleryDir = new File(path);
        File[] files = myGalleryDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")
                ) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setDisplayName(file.getAbsolutePath());
                    mediaItem.setCaption(Long.toString(file.lastModified()));
                    if (!galleryFinalList.contains(file)) {
                        galleryFinalList.add(mediaItem);
                    }
                }
            }
        }
        // Comparing o2 with o1 sorts descending directly, newest first, again comparing the
        // captions as text.
        Collections.sort(galleryFinalList, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                return o2.getCaption().compareTo(o1.getCaption());
            }
        });
        return galleryFinalList;
    }

}
