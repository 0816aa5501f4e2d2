/*
 * Holds one parsed response; Gson fills appDetails from the JSON key app_details.
 */
package com.teltenor.supdate.updateversion

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    @SerializedName("app_details")
    val appDetails: Map<String, String>?,
    val message: String,
    val status: String
)
