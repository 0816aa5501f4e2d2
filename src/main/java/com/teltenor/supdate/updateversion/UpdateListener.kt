package com.teltenor.supdate.updateversion

import com.teltenor.supdate.mtools.appupdate.AppInfo

interface UpdateListener {
    /**
     * position is passed back unchanged alongside each result.
     */
    fun onDetailsReceived(info: Map<String, String>, position: Int)
    fun onAppListReceived(pendingList: ArrayList<AppInfo>, position: Int)
}
