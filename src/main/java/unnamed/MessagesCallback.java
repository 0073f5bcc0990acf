/*
 * Retrofit callback for MessageHandler.getMessages that maps the server reply onto the caller's
 * NetworkRequestCallback. A reply whose error code equals the success code and that carries
 * response data is saved on a SaveMessagesTask, which reports onNetworkRequestCompleted
 * afterwards. Any other reply reports onNetworkRequestFailed once. On a transport failure with
 * status 401, a fresh bearer token is also requested.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class MessagesCallback implements Callback {
    final NetworkRequestCallback callback;

    MessagesCallback(NetworkRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        handleResponse((Map) o, response);
    }

    public void handleResponse(Map<String, Object> response, Response responseStatus) {
        boolean responseHandled = false;
        String errorCode = "";
        Map<String, Object> jsonStruct = (Map<String, Object>) response.get(ApiClient.errorKey);


        if(jsonStruct == null) {
            callback.onNetworkRequestFailed();
            responseHandled = true;
        } else {
            if(jsonStruct.get(ApiClient.errorCodeKey) != null) {
                // String.valueOf turns a numeric code into text, so a Double 0.0 compares equal to
                // the success code "0.0".
                errorCode = String.valueOf(jsonStruct.get(ApiClient.errorCodeKey));

                if((errorCode.equals(ApiClient.successCode))) {
                    if(response.get(MessageHandler.RESPONSE_DATA_KEY) != null) {
                        Map<String, Object> jsonResponseData =
                                (Map<String, Object>) response.get(MessageHandler.RESPONSE_DATA_KEY);

                        SaveMessagesTask task = new SaveMessagesTask(this, jsonResponseData);
                        task.execute(new Void[0]);
                        responseHandled = true;
                    }
                } else {
                    callback.onNetworkRequestFailed();
                    responseHandled = true;
                }

            }

            // Reached with responseHandled still false when the error code is missing or a success
            // reply has no response data.
            if(!responseHandled) {
                callback.onNetworkRequestFailed();
            }
        }

        return;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Response response = retrofitError.getResponse();
        if(response != null) {
            if(response.getStatus() == 401) {
                LoginHandler.requestBearerToken(new UnauthorizedRetryCallback(this));
            }
        }

        // Runs for every failure, including a 401, so the caller hears of the failure whether or
        // not a token refresh was started.
        callback.onNetworkRequestFailed();

        return;
    }
}
