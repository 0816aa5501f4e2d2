/*
 * Keeps one shared cache of installed apps, split into user-installed apps and updated system
 * apps, and runs the batched check of each app's store version. loadInstalledApps scans the
 * package manager on an IO thread, publishes the lists through LiveData on the main thread, then
 * hands the combined list to fetchInBatches, which sends groups of ten to UpdateChecker. Reported
 * versions collect in successMap and are saved to UpdatePreferences after each batch. Failed apps
 * gather in errorList until a retry dialog or flushErrorList sends them again. loadingLiveData
 * stays true from the start of a scan until every batch has called back.
 */
package com.teltenor.supdate.updateversion

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.gson.internal.LinkedTreeMap
import com.teltenor.supdate.R
import com.teltenor.supdate.mtools.appupdate.AppInfo
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences
import com.teltenor.supdate.services.ConnectivityChecker
import com.teltenor.whatsappstatus.activity.BaseActivity
import engine.app.utils.DebugLogger
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FetchData {

    /**
     * After a scan, holds userApps followed by updatedSystemApps; applySuccessValue removes
     * entries from it.
     */
    private var allApps: ArrayList<AppInfo>? = null
    private var userApps: ArrayList<AppInfo>? = null
    private var updatedSystemApps: ArrayList<AppInfo>? = null
    /**
     * Maps a package name to the version string UpdateChecker reported, which may be "Varies with
     * device"; Gson's LinkedTreeMap keeps insertion order.
     */
    private var successMap: MutableMap<String, String>? = null
    /**
     * Null until the first failed batch; a new scan, a retry or flushErrorList empties it.
     */
    var errorList: ArrayList<AppInfo>? = null

    /**
     * A plain flag set during scans and removals, separate from loadingLiveData.
     */
    var loading = false
    val loadingLiveData = MutableLiveData<Boolean>()
    val successLiveData = MutableLiveData<Boolean>()
    /**
     * Raised only when all batches have answered and some failed; lowered again by a new scan or a
     * retry.
     */
    val refreshLiveData = MutableLiveData<Boolean>()
    /**
     * Created by initLists, so these are null before the first loadInstalledApps; they publish the
     * list objects themselves, not copies.
     */
    var allAppsLiveData: MutableLiveData<ArrayList<AppInfo>>? = null
    var userAppsLiveData: MutableLiveData<ArrayList<AppInfo>>? = null
    var systemAppsLiveData: MutableLiveData<ArrayList<AppInfo>>? = null

    /**
     * Loading ends only when fetchedCount equals totalCount. Refresh is raised only if some
     * apps failed.
     */
    private fun notifyIfAllFetched(fetchedCount: Int, totalCount: Int) {
        if (fetchedCount == totalCount) {
            if ((errorList?.size ?: 0) > 0) {
                refreshLiveData.value = true
            }
            loadingLiveData.value = false
        }
    }

    /**
     * fetchInBatches passes each batch as a new ArrayList, so clearing errorList afterwards does
     * not empty batches already handed over.
     */
    private fun onRetryClicked(dialog: AlertDialog, context: Context, view: View) {
        dialog.dismiss()
        errorList?.let {
            fetchInBatches(context, it)
        }
        errorList?.clear()
        refreshLiveData.value = false
    }

    private fun onCancelClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * With no connection, shows the same dialog again, so the user stays in this loop until
     * connected or until they cancel.
     */
    private fun onInternetRetryClicked(dialog: AlertDialog, context: Context, view: View) {
        dialog.dismiss()

        val connectivityChecker = ConnectivityChecker(context)
        if (connectivityChecker.isConnected()) {
            errorList?.let {
                fetchInBatches(context, it)
            }
            errorList?.clear()
            refreshLiveData.value = false
        } else {
            showInternetFailedDialog(context)
        }
    }

    /**
     * Touching outside does not close the dialog, so only its two buttons dismiss it; the `!!`
     * throws if the layout lacks either id.
     */
    fun showInternetFailedDialog(context: Context) {
        val builder = AlertDialog.Builder(context, R.style.NetworkDialogPromptTheme)
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_internet_failed, null, false)
        builder.setView(view)

        val retryView = view.findViewById<Button>(R.id.txt_retry)!!
        val cancelView = view.findViewById<TextView>(R.id.txt_cancel)!!

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        retryView.setOnClickListener { v: View ->
            onInternetRetryClicked(
                dialog,
                context,
                v
            )
        }
        cancelView.setOnClickListener { v: View -> onInternetCancelClicked(dialog, v) }

        dialog.show()
    }

    private fun onInternetCancelClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * digitGroups is the whole part of log base 1024, e.g. 1,572,864 bytes gives about 2.06, so 2
     * and 1572864 / 1024² = 1.5, giving "1.5 MB"; zero or negative sizes give "0" with no unit.
     */
    private fun formatFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * Creates each holder only when it is null, so repeated scans reuse the same lists and
     * LiveData and observers attached once keep working.
     */
    private fun initLists() {
        if (allAppsLiveData == null) {
            allAppsLiveData = MutableLiveData()
        }
        if (userAppsLiveData == null) {
            userAppsLiveData = MutableLiveData()
        }
        if (systemAppsLiveData == null) {
            systemAppsLiveData = MutableLiveData()
        }
        if (userApps == null) {
            userApps = ArrayList()
        }
        if (updatedSystemApps == null) {
            updatedSystemApps = ArrayList()
        }
        if (allApps == null) {
            allApps = ArrayList()
        }
        if (successMap == null) {
            successMap = LinkedTreeMap()
        }
    }

    private fun isSystemPackage(packageInfo: PackageInfo): Boolean {
        // FLAG_SYSTEM marks apps installed in the system image.
        return packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    /**
     * Stores the results known so far as the update list (installed version differs) and the
     * varies list, which AllSoftwareUpdateActivity shows.
     */
    private fun saveResults(context: Context) {
        // Rebuilt from the whole successMap after every batch, so the saved lists grow as batches
        // arrive.
        val results = successMap ?: return
        val varies = results.filterValues { it == "Varies with device" }.keys
        // A package no longer installed makes getPackageInfo throw, and getOrDefault(false) leaves
        // it out; e.g. installed "2.0" against reported "2.1" counts as an update.
        val updates = results.filter { (pkg, version) -> version != "Varies with device" &&
                runCatching { context.packageManager.getPackageInfo(pkg, 0).versionName != version }.getOrDefault(false) }.keys
        UpdatePreferences(context).run { saveUpdateApps(ArrayList(updates)); saveVariesApps(ArrayList(varies)) }
    }

    /**
     * Below API N only successMap drops the package; the lists keep it and no LiveData is
     * reposted.
     */
    fun removeItems(packageName: String) {
        loading = true
        // On the main thread, where the lists and successMap are read, so they never change under
        // a reader.
        CoroutineScope(Dispatchers.Main).launch {
            successMap?.remove(packageName)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allApps?.removeIf { it.packageName == packageName }
                userApps?.removeIf { it.packageName == packageName }
                updatedSystemApps?.removeIf { it.packageName == packageName }

                withContext(Dispatchers.Main) {
                    loading = false
                    allAppsLiveData?.value = allApps
                    systemAppsLiveData?.value = updatedSystemApps
                    userAppsLiveData?.value = userApps
                }
            } else {
                loading = false
            }
        }
    }

    /**
     * Sends the failed apps again, then sets errorList to null so the next failure starts a fresh
     * list.
     */
    fun flushErrorList(context: Context) {
        errorList?.run {
            fetchInBatches(context, this)
            clear()
        }
        errorList = null
    }

    fun fetchInBatches(context: Context, list: ArrayList<AppInfo>?) {
        // A null or empty list does nothing and leaves loadingLiveData as it was.
        if ((list?.size ?: 0) > 0) {
            loadingLiveData.value = true
            val batch = ArrayList<AppInfo>()
            var count = 0
            // Loading ends when the apps reported back by all batches add up to the list's size.
            val total = list!!.size
            // E.g. 25 apps are sent as batches of 10, 10 and 5 at indexes 9, 19 and 24; if each
            // callback adds its batch's size, fetched reaches 25 on the last one in any order.
            var fetched = 0

            list?.forEachIndexed { index, appInfo ->
                batch.add(appInfo)
                count++

                // Checks a batch once it holds 10 apps or the list has been walked through
                if (batch.size == 10 || count == list.size) {
                    DebugLogger.log(
                        "FetchData",
                        "List size ${allApps?.size} Count $count Index $index"
                    )

                    // The batch is copied because the same list is cleared and refilled right
                    // after this call.
                    UpdateChecker(
                        context,
                        ArrayList(batch),
                        object : UpdateListener {
                            override fun onDetailsReceived(info: Map<String, String>, batchSize: Int) {
                                successLiveData.value = true
                                FetchData.successMap?.putAll(info)
                                saveResults(context)
                                fetched += batchSize
                                notifyIfAllFetched(fetched, total)
                            }

                            override fun onAppListReceived(pendingList: ArrayList<AppInfo>, batchSize: Int) {
                                if (FetchData.errorList == null) FetchData.errorList = ArrayList()
                                FetchData.errorList?.addAll(pendingList)
                                // Failures also count toward fetched, so loading ends even when
                                // every batch fails.
                                fetched += batchSize
                                notifyIfAllFetched(fetched, total)
                            }
                        }
                    )
                    batch.clear()
                }
            }
        }
    }

    /**
     * Returns the reported version for the package, or "" when none is known; an unknown category
     * or an index out of range returns the value without writing it.
     */
    fun applySuccessValue(packageName: String, category: String, index: Int): String {
        val successValue = successMap?.get(packageName)

        if (successValue != null) {
            when (category) {
                "Update Found" -> {
                    allApps?.let {
                        if (index < it.size) {
                            allApps?.get(index)?.updateVersion = successValue

                            // Removing here shifts later entries down one place, so callers
                            // holding indexes into allApps must allow for it.
                            if (allApps?.get(index)?.updateVersion.equals("Varies with device")) {
                                allApps?.removeAt(index)
                            } else {
                                if (allApps?.get(index)?.updateVersion == allApps?.get(index)?.currentVersion) {
                                    allApps?.removeAt(index)
                                }
                            }
                        }
                    }
                }

                "System Apps" -> {
                    updatedSystemApps?.let {
                        if (index < it.size) {
                            updatedSystemApps?.get(index)?.updateVersion = successValue
                        }
                    }
                }

                "Downloaded Apps" -> {
                    userApps?.let {
                        if (index < it.size) {
                            userApps?.get(index)?.updateVersion = successValue
                        }
                    }
                }
            }
            return successValue
        }

        return ""
    }

    fun loadInstalledApps(context: Context) {
        // loadingLiveData is still true while batches are pending, so a second call during a check
        // returns at once; setting LiveData value needs the main thread.
        if (loadingLiveData.value == true) return
        initLists()
        loadingLiveData.value = true
        // A new check replaces the failures of an earlier one (the splash's, say), so that their
        // apps are not sent twice on retry and their prompt is not shown again.
        errorList?.clear()
        refreshLiveData.value = false
        CoroutineScope(Dispatchers.IO).launch {

            loading = true
            userApps?.clear()
            updatedSystemApps?.clear()
            allApps?.clear()
            successMap?.clear()
            // Flags 0 asks only for basic package info, which is enough for buildAppItem.
            val packages = context.packageManager.getInstalledPackages(0)

            for (packageInfo in packages) {
                // A package removed since it was listed has no item and is skipped.
                val item = try { buildAppItem(context, packageInfo) } catch (e: PackageManager.NameNotFoundException) { continue }

                // System apps are kept only when updated; untouched system apps are left out of
                // every list.
                if (!isSystemPackage(packageInfo)) {
                    userApps?.add(item)
                } else if (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                    updatedSystemApps?.add(item)
                }
            }

            userApps?.let { allApps?.addAll(it) }
            updatedSystemApps?.let { allApps?.addAll(it) }
            // Stored for the dashboard's downloaded and system counts (MainActivity's HomeListAdapter).
            UpdatePreferences(context).run { saveDownloadApps(ArrayList(userApps!!.map { it.packageName })); saveSystemApps(ArrayList(updatedSystemApps!!.map { it.packageName })) }

            // successMap is cleared again just before the check, so results start from empty.
            withContext(Dispatchers.Main) {
                allAppsLiveData?.value = allApps
                systemAppsLiveData?.value = updatedSystemApps
                userAppsLiveData?.value = userApps
                loading = false
                allApps?.let {
                    successMap?.clear()
                    fetchInBatches(context, it)
                }
            }
        }
    }

    /**
     * getApplicationIcon and getApplicationInfo throw NameNotFoundException for a package that is
     * gone, which loadInstalledApps catches.
     */
    fun buildAppItem(context: Context, packageInfo: PackageInfo): AppInfo {
        val appInfo = AppInfo()
        appInfo.packageName = packageInfo.packageName
        appInfo.currentVersion = packageInfo.versionName
        appInfo.appName = context.packageManager.getApplicationLabel(packageInfo.applicationInfo!!)
        appInfo.icon = context.packageManager.getApplicationIcon(packageInfo.packageName)
        val applicationInfo = context.packageManager.getApplicationInfo(packageInfo.packageName, 0)
        // Size and install date come from the base APK file at publicSourceDir, and the date is
        // that file's last-modified time.
        val file = File(applicationInfo.publicSourceDir)
        appInfo.fileSize = file.length()

        appInfo.apkSize = formatFileSize(file.length())
        // Formats with the default locale, e.g. "Mar 5 2024"-style month, day and year.
        val date = SimpleDateFormat("MMM d yyyy")
        appInfo.lastModified = file.lastModified()
        appInfo.installDate = date.format(Date(file.lastModified()))
        appInfo.isSelected = true
        return appInfo
    }

    /**
     * Being a fun interface, it lets callers pass a lambda.
     */
    fun interface PermissionCallback {
        fun onResult(granted: Boolean)
    }

    /** Answers whether storage may be used; when it may not yet, asks for it (request 1001). */
    fun checkPermission(activity: BaseActivity, callback: PermissionCallback) {
        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        // The callback gets the state from before the request is answered, so a denial is reported
        // at once even if the user grants it later.
        if (!granted) activity.requestStoragePermission(1001)
        callback.onResult(granted)
    }

    /**
     * Same layout handling as showInternetFailedDialog, but its retry resends the failed apps
     * without checking the connection first.
     */
    fun showErrorDialog(context: Context) {
        val builder = AlertDialog.Builder(context, R.style.NetworkDialogPromptTheme)
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_error_response, null, false)
        builder.setView(view)

        val retryView = view.findViewById<Button>(R.id.txt_retry)!!
        val cancelView = view.findViewById<TextView>(R.id.txt_cancel)!!

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        retryView.setOnClickListener { v: View -> onRetryClicked(dialog, context, v) }
        cancelView.setOnClickListener { v: View -> onCancelClicked(dialog, v) }

        dialog.show()
    }
}
