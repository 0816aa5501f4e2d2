/*
 * Snapshot of device and app identity plus the AppInfo list, serialized by Gson under the
 * @SerializedName keys. Every value is read once in init from AppConfig, GCMPreferences and
 * DeviceInfoUtils, so it reflects state at the moment UpdateRequestCodec builds the request.
 */
package app.network.model

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.teltenor.supdate.mtools.appupdate.AppInfo
import engine.app.fcm.GCMPreferences
import engine.app.rest.utils.DeviceInfoUtils
import engine.app.server.model.AppConfig
import java.util.ArrayList

class UpdateRequest(context: Context, list: ArrayList<AppInfo>) {

    @SerializedName("app_id")
    private val appId: String?

    @SerializedName("virtual_id")
    private val virtualId: String

    @SerializedName("unique_id")
    @Expose
    private val uniqueId: String

    @SerializedName("os")
    private val os: String

    @Expose
    @SerializedName("app_details")
    private var appDetails: ArrayList<AppInfo>

    @SerializedName("version")
    private val version: String

    @SerializedName("osversion")
    private val osVersion: String

    @SerializedName("country")
    private val country: String


    @SerializedName("dversion")
    private val deviceVersion: String

    @SerializedName("launchcount")
    private val launchCount: String

    @SerializedName("screen")
    private val screen: String

    init {
        this.appId = AppConfig.appId
        this.os = DEFAULT_OS
        // This empty list is replaced at the end of init by the passed list itself, and that list
        // is what gets serialized.
        this.appDetails = ArrayList()
        this.virtualId = GCMPreferences(context).virtualGCMID
        this.country = DeviceInfoUtils.getCountryCode(context)
        this.version = DeviceInfoUtils.getVersion(context)
        this.osVersion = DeviceInfoUtils.getOSVersion(context)
        this.deviceVersion = DeviceInfoUtils.getDeviceVersion(context)
        this.screen = DeviceInfoUtils.getScreenDimens(context)
        this.launchCount = DeviceInfoUtils.getAppLaunchCount()
        this.uniqueId = GCMPreferences(context).uniqueId
        this.appDetails = list
    }

    companion object {
        /**
         * Sent unchanged as os in every request.
         */
        private const val DEFAULT_OS = "1"
    }
}
