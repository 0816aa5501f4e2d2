/*
 * Converts between app lists and the encrypted payloads the update endpoint exchanges.
 * buildRequest serializes an UpdateRequest with Gson and stores encrypt's hex-encoded ciphertext
 * in AppCheckRequest.data. decryptResponse reverses the path: it decrypts, turns the bytes into a
 * String and parses an AppVersionResponse.
 */
package app.network.api

import android.content.Context
import app.network.model.UpdateRequest
import com.google.gson.Gson
import com.teltenor.supdate.mtools.appupdate.AppInfo
import com.teltenor.supdate.updateversion.AppVersionResponse
import engine.app.crypto.Encryptor
import engine.app.rest.request.AppCheckRequest
import java.util.ArrayList

class UpdateRequestCodec {

    fun buildRequest(
        context: Context,
        list: ArrayList<AppInfo>
    ): AppCheckRequest {
        val request = UpdateRequest(context, list)
        val json = Gson().toJson(request)
        return AppCheckRequest().apply {
            data = encrypt(json)
        }
    }

    fun encrypt(jsonStr: String): String {
        val encryptor = Encryptor()
        var encryptedHex = ""
        try {
            encryptedHex = Encryptor.bytesToHex(encryptor.encrypt(jsonStr))
        } catch (e: Exception) {
            println("exception encryption $e")
            e.printStackTrace()
        }
        return encryptedHex
    }

    /**
     * Decryption and parsing errors are not caught here; UpdateChecker catches them.
     */
    fun decryptResponse(response: String): AppVersionResponse {
        val decryptedBytes = Encryptor().decrypt(response)
        val decryptedJson = String(decryptedBytes)
        return Gson().fromJson(decryptedJson, AppVersionResponse::class.java)
    }
}
