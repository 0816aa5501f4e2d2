/*
 * Gson model for a reply holding status and message strings plus an app_details array; the list
 * starts empty, not null.
 */
package app.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StatusResponse {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("app_details")
    @Expose
    public ArrayList<AppDetails> appDetails = new ArrayList<>();
}
