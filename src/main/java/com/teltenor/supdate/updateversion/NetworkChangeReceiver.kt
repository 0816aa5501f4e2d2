/*
 * On each broadcast it checks connectivity itself, and only while connected does it have FetchData
 * flush its error list, so broadcasts sent when the network is lost do nothing.
 */
package com.teltenor.supdate.updateversion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.teltenor.supdate.services.ConnectivityChecker

/**
 * Registered by the dashboard for connectivity changes: once the network is back, the apps whose
 * update check failed are checked again.
 */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityChecker(context).isConnected()) {
            FetchData.flushErrorList(context)
        }
    }
}
