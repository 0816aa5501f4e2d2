/*
 * Builds one Retrofit ApiService on first use and hands the same instance to every later caller.
 * getApiService guards construction with double-checked locking on the volatile field.
 * buildApiService assembles Retrofit from the base URL, a Gson converter and an OkHttp client
 * whose timeouts configureTimeouts applies.
 */
package app.network.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    @Volatile
    private var apiService: ApiService? = null
    // The system property "supdate.api.url" points the app at another server, such as a local test server.
    private val baseUrl = System.getProperty("supdate.api.url") ?: "https://updates.example/engine/"

    /**
     * 25*60 seconds is 1500 s, kept as 1,500,000 ms.
     */
    private val connectTimeout = TimeUnit.SECONDS.toMillis(25*60)
    /**
     * 10*100 seconds is 1000 s, or 1,000,000 ms; the write timeout uses the same value.
     */
    private val readTimeout = TimeUnit.SECONDS.toMillis(10*100)
    private val writeTimeout = TimeUnit.SECONDS.toMillis(10*100)

    fun getApiService(): ApiService {
        if (apiService == null) {
            synchronized(ApiClient::class.java) {
                // Checked again under the lock so that a thread which waited behind another
                // doesn't build a second service.
                if (apiService == null) {
                    apiService = buildApiService()
                }
            }
        }
        return apiService!!
    }

    private fun configureTimeouts(builder: OkHttpClient.Builder) {
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        builder.retryOnConnectionFailure(true)
    }

    private fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        configureTimeouts(builder)
        return builder.build()
    }

    private fun buildApiService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
