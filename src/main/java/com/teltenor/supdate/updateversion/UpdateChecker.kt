/*
 * Sends one encrypted update check for the given apps as soon as it is constructed and reports the
 * outcome to UpdateListener. fetchApps builds the request through UpdateRequestCodec, takes the
 * shared service from ApiClient and hands the call to NetworkCaller. Each outcome first adds the
 * list size to requestCount. Only a success whose reply decrypts and parses reaches
 * onDetailsReceived; every other outcome returns the original list through onAppListReceived.
 */
package com.teltenor.supdate.updateversion

import android.content.Context
import app.network.api.ApiClient
import app.network.api.NetworkCaller
import app.network.api.NetworkListener
import app.network.api.UpdateRequestCodec
import com.teltenor.supdate.mtools.appupdate.AppInfo
import engine.app.logging.AppLogger
import engine.app.rest.response.DataResponse
import java.util.ArrayList

class UpdateChecker(
    private val context: Context,
    private val requestList: ArrayList<AppInfo>,
    val listener: UpdateListener
) {
    /**
     * Starts at 0 and gains requestList.size per outcome, so a list of three apps reports 3.
     */
    private var requestCount: Int = 0

    /**
     * Runs the request from the constructor. With no connection NetworkCaller reports the error at
     * once, so the listener can fire before construction returns.
     */
    init {
        fetchApps()
    }

    private fun addRequestCount() {
        requestCount += requestList.size
    }

    private fun fetchApps() {
        val encryptedRequest = UpdateRequestCodec().buildRequest(context, requestList)
        ApiClient.getApiService().checkUpdate(encryptedRequest)?.let { requestCall->
            NetworkCaller().execute(context, requestCall, object : NetworkListener {
                override fun onErrorResponse(code: Int, errorBody: String) {
                    AppLogger.log("FetchData","Error")
                    addRequestCount()
                    listener.onAppListReceived(requestList, requestCount)
                }

                override fun onSuccess(code: Int, response: DataResponse) {
                    AppLogger.log("FetchData","Success")
                    addRequestCount()
                    // A reply that can't be read counts as a failed check; one with no app details
                    // has no versions to give.
                    val details = try {
                        UpdateRequestCodec().decryptResponse(response.data).appDetails
                    } catch (e: Exception) {
                        listener.onAppListReceived(requestList, requestCount)
                        return
                    }
                    listener.onDetailsReceived(details ?: emptyMap(), requestCount)
                }

                override fun onConnectionError(message: String) {
                    addRequestCount()
                    listener.onAppListReceived(requestList, requestCount)
                }
            })
        }
    }
}
