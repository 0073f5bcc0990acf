/*
 * Handles the Retrofit reply to a notifications fetch. A reply is accepted only when its error
 * block carries the success code and response data is present; NotificationSaveTask then stores
 * that data in the background before the wrapped callback hears of completion. Every other reply,
 * and every transport failure, reports onNetworkRequestFailed to the wrapped callback.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NotificationFetchCallback implements Callback<Map<String, Object>> {



    /**
     * The caller's callback; NotificationSaveTask reaches it through this field to report
     * completion.
     */
    final NetworkRequestCallback callback;



    NotificationFetchCallback(NetworkRequestCallback callback) {
        this.callback = callback;
    }



    @Override
    public void success(Map<String, Object> obj, Response response) {
        handleResponse(obj, response);
    }



    public void handleResponse(Map<String, Object> o, Response response) {
        Map<String, Object> errorInfo = (Map<String, Object>) o.get(ApiClient.errorKey);

        if (errorInfo != null) {
            if (errorInfo.get(ApiClient.errorCodeKey) != null) {
                // The code is compared as text through String.valueOf, so its text form must match
                // ApiClient.successCode exactly.
                String responseCode = String.valueOf(errorInfo.get(ApiClient.errorCodeKey));

                if (responseCode.equals(ApiClient.successCode)) {
                    if (o.get(NotificationSyncHelper.responseDataKey) != null) {
                        Map<String, Object> responseData = (Map<String, Object>) o.get(NotificationSyncHelper.responseDataKey);
                        new NotificationSaveTask(this, responseData).execute();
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
            // A 401 starts a token request with AuthRetryCallback, but the failure below is still
            // reported at once, so the caller sees a failure even while credentials are being
            // refreshed.
            if (errorResponse.getStatus() == 401) {
                // refresh the credentials
                LoginHandler.requestBearerToken(new AuthRetryCallback(this));
            }
        }

        // something went wrong
        callback.onNetworkRequestFailed();
    }



}
