/*
 * Handles the reply to a notifications sync. When the error block carries the success code and
 * response data exists, SyncTimestampTask processes the data in the background and reports the
 * outcome. Any other reply, and any transport failure, calls onNetworkRequestFailed on the wrapped
 * callback.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for syncNotifications. It holds the preferences so that SyncTimestampTask can
 * store the server's new sync point.
 */
final class NotificationSyncCallback implements Callback<Map<String, Object>> {



    final SharedPreferences preferences;
    /**
     * The caller's callback, reached by SyncTimestampTask through this field once the background
     * work ends.
     */
    final NetworkRequestCallback callback;



    NotificationSyncCallback(SharedPreferences preferences, NetworkRequestCallback callback) {
        this.preferences = preferences;
        this.callback = callback;
    }



    @Override
    public void success(Map<String, Object> data, Response response) {
        handleResponse(data, response);
    }



    public void handleResponse(Map<String, Object> o, Response response) {
        Map errorInfo = (Map) o.get(ApiClient.errorKey);

        if (errorInfo != null) {
            if (errorInfo.get(ApiClient.errorCodeKey) != null) {
                // String.valueOf turns the code into text, so the comparison needs that text to
                // equal ApiClient.successCode.
                String responseCode = String.valueOf(errorInfo.get(ApiClient.errorCodeKey));

                if (responseCode.equals(ApiClient.successCode)) {
                    if (o.get(NotificationSyncHelper.responseDataKey) != null) {
                        Map<String, Object> responseData = (Map<String, Object>) o.get(NotificationSyncHelper.responseDataKey);
                        // The new sync point is stored by the task, after the notifications are
                        // processed, not here.
                        new SyncTimestampTask(this, responseData).execute();
                    }
                    else {
                        // something went wrong
                        callback.onNetworkRequestFailed();
                    }

                }
                else {
                    // something went wrong
                    callback.onNetworkRequestFailed();
                }
            }
            else {
                // something went wrong
                callback.onNetworkRequestFailed();
            }
        }
        else {
            // something went wrong
            callback.onNetworkRequestFailed();
        }
    }



    @Override
    public void failure(RetrofitError error) {
        Response errorResponse = error.getResponse();
        if (errorResponse != null) {
            // On a 401 a token request starts with SyncAuthRetryCallback; the failure is still
            // reported to the caller right after, in every case.
            if (errorResponse.getStatus() == 401) {
                // refresh the credentials
                LoginHandler.requestBearerToken(new SyncAuthRetryCallback(this));
            }
        }


        // something went wrong
        callback.onNetworkRequestFailed();
    }



}
