/*
 * Turns the two kinds of update-check reply into a list of AppDetails and reports exactly one
 * outcome through UpdateCallback. For a good reply, UpdateRequestCodec decrypts the data, and each
 * entry of its package-to-version map becomes one AppDetails. An error body is parsed with Gson as
 * a StatusResponse, and its own appDetails list can still count as success.
 */
package app.update.core.checker;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import app.network.api.UpdateRequestCodec;
import app.status.model.AppDetails;
import app.status.model.StatusResponse;
import engine.app.rest.response.DataResponse;

/**
 * Reads the update check's replies into AppDetails. Each call ends in one callback, on the
 * caller's thread.
 */
public class UpdateChecker {

    public interface UpdateCallback {
        void onSuccess(ArrayList<AppDetails> updateList);

        void onError(String error);
    }

    /**
     * Decrypts a successful reply; one that can't be read or names no app is an error.
     */
    public void checkByResponse(DataResponse response, UpdateCallback callback) {
        ArrayList<AppDetails> updateList = new ArrayList<>();
        try {
            // Any failure here, including a null response or data that won't decrypt, lands in the
            // catch below and becomes onError, so a partial list is never passed on.
            Map<String, String> details = new UpdateRequestCodec().decryptResponse(response.getData()).getAppDetails();
            if (details != null) {
                for (Map.Entry<String, String> entry : details.entrySet()) {
                    AppDetails app = new AppDetails();
                    app.packageName = entry.getKey();
                    app.version = entry.getValue();
                    updateList.add(app);
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // the callback.
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        // A null map and an empty map both leave the list empty and end here as an error.
        if (updateList.isEmpty()) callback.onError("No app details");
        else callback.onSuccess(updateList);
    }

    /**
     * An error reply is read as a plain StatusResponse; only one that lists apps is a success.
     */
    public void checkErrorBody(String errorBody, UpdateCallback callback) {
        StatusResponse status = null;
        try {
            // Gson returns null for an empty body, which then falls through to onError like a
            // parse failure.
            status = new Gson().fromJson(errorBody, StatusResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the body parsed but lists no apps, the raw body is passed on as the error text.
        if (status != null && status.appDetails != null && !status.appDetails.isEmpty()) callback.onSuccess(status.appDetails);
        else callback.onError(errorBody);
    }
}
