/*
 * Holds the metadata of one status entry and carries it between Android components as a
 * Parcelable. Callers fill it in through the setters. CREATOR rebuilds it through the Parcel
 * constructor. writeToParcel and that constructor must handle the same fields in the same order.
 */
package com.teltenor.whatsappstatus.helper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class MediaItem implements Parcelable {
    private File file;
    private String displayName;
    private String fileName;
    private String author;
    private int mediaType;
    private String thumbnail;
    private String description;
    private String caption;
    private boolean saved;

    public boolean getSaved() {
        return saved;
    }

    public String getCaption() {
        return caption;
    }

    public String getAuthor() {
        return author;
    }

    public String getDisplayName() {
        return displayName;
    }

    public File getFile() {
        return file;
    }

    public void setSaved(boolean saved){
        this.saved=saved;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNote(String note) {

    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Android finds this static field by name when it unparcels a MediaItem, and each call hands
     * the Parcel to MediaItem(Parcel).
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven fields in a fixed order: the mediaType int, then six strings. The file and
     * saved fields are not written, so a copy read back has a null file and saved false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeString(fileName);
        dest.writeString(author);
        dest.writeString(displayName);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(caption);
    }

    /**
     * Leaves every field at its default until the setters fill it in.
     */
    public MediaItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later field comes back shifted.
     */
    public MediaItem(Parcel in) {
        mediaType = in.readInt();
        fileName = in.readString();
        author = in.readString();
        displayName = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        caption = in.readString();
    }

}
