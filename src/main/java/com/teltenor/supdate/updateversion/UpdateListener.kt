package com.teltenor.supdate.updateversion

import com.teltenor.supdate.mtools.appupdate.AppInfo

interface UpdateListener {
    /**
     * batchSize is the number of apps the answered check covered.
     */
    fun onDetailsReceived(info: Map<String, String>, batchSize: Int)
    fun onAppListReceived(pendingList: ArrayList<AppInfo>, batchSize: Int)
}
