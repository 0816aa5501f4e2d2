/*
 * Receives one of three request outcomes: a parsed success, an HTTP error body, or a connection
 * failure.
 */
package app.network.api

import engine.app.rest.response.DataResponse

interface NetworkListener {
    fun onSuccess(responseCode: Int, response: DataResponse)
    fun onErrorResponse(responseCode: Int, response: String)
    fun onConnectionError(errorMessage: String)
}
