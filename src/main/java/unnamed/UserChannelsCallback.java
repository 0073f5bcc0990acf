/*
 * Handles the reply to the user-channels request; a reply with the success code and response data
 * goes to SubscriptionSyncTask, which applies the list in the background and reports to the
 * wrapped callback.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UserChannelsCallback implements Callback<Map<String, Object>> {



    /**
     * The caller's callback, reached by SubscriptionSyncTask through this field.
     */
    final NetworkRequestCallback callback;



    UserChannelsCallback(NetworkRequestCallback callback) {
        this.callback = callback;
    }



    @Override
    public void success(Map<String, Object> obj, Response response) {
        handleResponse(obj, response);
    }



    public void handleResponse(Map<String, Object> o, Response response) {
        Map errorData = (Map)o.get(ApiClient.errorKey);

        if (errorData != null) {
            if (errorData.get(ApiClient.errorCodeKey) != null) {
                // The code is compared by the text String.valueOf gives it.
                String responseCode = String.valueOf(errorData.get(ApiClient.errorCodeKey));
                if (responseCode.equals(ApiClient.successCode)) {
                    if (o.get(ChannelSubscriptionHelper.responseDataKey) != null) {
                        Map responseData = (Map) o.get(ChannelSubscriptionHelper.responseDataKey);

                        new SubscriptionSyncTask(this, responseData).execute();
                    }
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
            // A 401 starts a token request with UserChannelsNetworkCallback, and the failure is
            // still reported to the caller right after.
            if (errorResponse.getStatus() == 401) {
                // refresh the credentials
                LoginHandler.requestBearerToken(new UserChannelsNetworkCallback(this));
            }
        }

        // something went wrong
        callback.onNetworkRequestFailed();
    }



}
