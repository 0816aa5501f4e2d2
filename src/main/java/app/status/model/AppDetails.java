/*
 * Gson model for one app entry, mapping JSON package_name and version.
 */
package app.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppDetails {
    @SerializedName("package_name")
    @Expose
    public String packageName;
    @SerializedName("version")
    @Expose
    public String version;

}
