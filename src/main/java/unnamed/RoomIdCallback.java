/*
 * Retrofit callback for MessageHandler.getRoomId. A reply whose error code equals the success code
 * and that has response data goes to a SaveRoomTokenTask, which stores the room token and then
 * calls onNetworkRequestCompleted. Any other reply, and any transport failure, calls
 * onNetworkRequestFailed. A 401 failure also requests a new bearer token with a
 * RoomIdUnauthorizedCallback.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RoomIdCallback implements Callback {
    final NetworkRequestCallback callback;

    RoomIdCallback(NetworkRequestCallback callback) {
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

        // With no error block the reply counts as failed, and the early return keeps the final
        // check from reporting it a second time.
        if(jsonStruct == null) {
            callback.onNetworkRequestFailed();
            responseHandled = true;
            return;
        }

        if(jsonStruct.get(ApiClient.errorCodeKey) != null) {
            // String.valueOf makes a Double code comparable as text, so 0.0 matches the success
            // code "0.0".
            errorCode = String.valueOf(jsonStruct.get(ApiClient.errorCodeKey));

            if((errorCode.equals(ApiClient.successCode))) {
                if(response.get(MessageHandler.RESPONSE_DATA_KEY) != null) {
                    Map<String, Object> jsonResponseData =
                            (Map<String, Object>) response.get(MessageHandler.RESPONSE_DATA_KEY);

                    SaveRoomTokenTask task = new SaveRoomTokenTask(this, jsonResponseData);
                    task.execute(new Void[0]);
                    responseHandled = true;
                }
            } else {
                callback.onNetworkRequestFailed();
                responseHandled = true;
            }

        }

        // Covers a missing error code and a success reply without response data.
        if(!responseHandled) {
            callback.onNetworkRequestFailed();
        }

        return;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Response response = retrofitError.getResponse();
        if(response != null) {
            if(response.getStatus() == 401) {
                LoginHandler.requestBearerToken(new RoomIdUnauthorizedCallback(this));
            }
        }

        callback.onNetworkRequestFailed();
        return;
    }

}
