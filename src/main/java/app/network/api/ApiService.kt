/*
 * Declares the one Retrofit endpoint, which POSTs an AppCheckRequest body as JSON and returns a
 * DataResponse call.
 */
package app.network.api

import engine.app.rest.request.AppCheckRequest
import engine.app.rest.response.DataResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("supdatenew/checkupdate?engv=3")
    fun checkUpdate(
        @Body request: AppCheckRequest
    ): Call<DataResponse>
}
