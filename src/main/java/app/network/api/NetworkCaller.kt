package app.network.api

import android.content.Context
import com.teltenor.supdate.services.ConnectivityChecker
import engine.app.rest.response.DataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkCaller {
    /**
     * Executes a network request and handles the response or error.
     *
     * @param requestCall The request call/call object.
     * @param networkListener The listener for handling network responses.
     */



    fun <T> execute(
        context: Context,
        requestCall: Call<T>,
        networkListener: NetworkListener
    ) {
        // Check Internet connection
        if (!ConnectivityChecker(context).isConnected()) {
            // No internet connection.
            // Call the onConnectionError function of the listener.
            networkListener.onConnectionError("Please check your internet connection")
            // Offline calls never reach the network; the listener is told synchronously, on the
            // calling thread.
            return
        }
        // Asynchronous; on Android, Retrofit delivers the callback on the main thread.
        requestCall.enqueue(NetworkCallback(networkListener))
    }

    /**
     * Network callback to handle the response or error from the server.
     *
     * @param T The response/response type.
     * @param networkListener The listener for handling network responses.
     */
    class NetworkCallback<T>(private val networkListener: NetworkListener) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // isSuccessful means a 2xx status code.
            if (response.isSuccessful) {
                // Successful response from the server.
                val responseCode = response.code()
                // Requires T to be DataResponse and a non-null body, otherwise this cast throws.
                val dataResponse = response.body() as DataResponse
                networkListener.onSuccess(responseCode, dataResponse)
            } else {
                // Error response from the server.
                val responseCode = response.code()
                val errorBody = response.errorBody()
                networkListener.onErrorResponse(responseCode, errorBody?.string() ?: "")
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Connection error.
            networkListener.onConnectionError(t.message ?: t.toString())
        }
    }



}
