/*
 * Retrofit callback for a request that deletes the subscription userChannelsId. When the reply's
 * error code equals successCode or notFoundCode, it starts a SubscriptionRemoveTask, which removes
 * the local row off the main thread. A 401 failure asks LoginHandler for a bearer token and passes
 * a ChannelRetryNetworkCallback that wraps this callback.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SubscriptionDeleteCallback implements Callback {

    SubscriptionDeleteCallback(String userChannelsId) {
        this.userChannelsId = userChannelsId;
    }

    final String userChannelsId;

    @Override
    public void success(Object o, Response response) {
        // The body is cast to a Map without a check; a body of any other type throws
        // ClassCastException here.
        handleResponse((Map<String, Object>) o, response);
    }

    /**
     * Unlike ChannelsResponseCallback, a notFoundCode reply also starts the task. So the local
     * subscription for userChannelsId is removed both on success and on notFoundCode.
     */
    public void handleResponse(Map<String, Object> stringObjectMap, Response response) {
        Map errorMap = (Map) stringObjectMap.get(ApiClient.errorKey);
        // A reply that lacks the error map or its code is ignored, and the local row stays.
        if (errorMap != null && errorMap.get(ApiClient.errorCodeKey) != null) {
            // String.valueOf lets a numeric code compare with the string constants: an Integer
            // code becomes its decimal text.
            String responseCode = String.valueOf(errorMap.get(ApiClient.errorCodeKey));

            if (responseCode.equals(ApiClient.successCode) || responseCode.equals(ChannelSubscriptionHelper.notFoundCode)) {
                Map object = (Map) stringObjectMap.get(ChannelSubscriptionHelper.responseDataKey);
                SubscriptionRemoveTask removeTask = new SubscriptionRemoveTask(this);
                removeTask.execute();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        // Only a 401 with a response triggers a bearer token request. Other failures leave the
        // local subscription as it is.
        if (response != null && response.getStatus() == 401) {
            LoginHandler.requestBearerToken(new ChannelRetryNetworkCallback(this));
        }
    }

}
