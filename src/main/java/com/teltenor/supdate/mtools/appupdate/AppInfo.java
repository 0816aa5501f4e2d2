/*
 * Holds one app's record for the update lists. Only the name, current version and package name are
 * mapped by Gson, under the JSON keys in their annotations. Every other field is transient, so
 * Gson skips it and it lives only in memory for the screens. The getters and setters pass values
 * through with no checks or defaults, so an unset string reads as null and an unset number as
 * zero.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("app_name")
    private String appName;
    @SerializedName("currentversion")
    private String currentVersion;
    @SerializedName("package_name")
    private String packageName;
    /**
     * These transient fields are filled in locally after parsing or listing. A JSON round trip
     * drops them, so selection, sizes, dates, path, icon, update state and id come back as false,
     * zero or null.
     */
    private transient boolean selected;
    private transient String installDate;
    private transient String apkSize;
    private transient long fileSize;
    private  transient  long lastModified;
    private transient String apkPath;
    private transient Drawable icon;
    private transient String updateVersion;
    private transient boolean updating;
    private transient long id;

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The name is returned as a CharSequence so it can go straight into a TextView, though it is
     * held as a String.
     */
    public CharSequence getAppName() {
        return this.appName;
    }

    /**
     * Converts any CharSequence to a String so Gson can write it. A null name stays null instead
     * of throwing on toString.
     */
    public void setAppName(CharSequence appName) {
        this.appName = appName == null ? null : appName.toString();
    }

    public String getApkSize() {
        return this.apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkPath() {
        return this.apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getCurrentVersion() {
        return this.currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getInstallDate() {
        return this.installDate;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
