/*
 * ChannelsResponseCallback is a Retrofit callback for channel responses. On success the body is
 * cast to a map, and a ChannelSyncTask starts only if the error map's code equals
 * ApiClient.successCode and the data key is present. On failure, an HTTP 401 requests a bearer
 * token with a ChannelsNetworkCallback that wraps this object; other failures are ignored.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ChannelsResponseCallback implements Callback {

    @Override
    public void success(Object o, Response response) {
        handleResponse((Map<String, Object>) o, response);
    }

    public void handleResponse(Map<String, Object> stringObjectMap, Response response) {
        Map errorMap = (Map) stringObjectMap.get(ApiClient.errorKey);
        if (errorMap != null && errorMap.get(ApiClient.errorCodeKey) != null) {
            // String.valueOf turns the code into text, so the comparison is a string comparison
            // even when the code arrives as a number.
            String responseCode = String.valueOf(errorMap.get(ApiClient.errorCodeKey));

            if (responseCode.equals(ApiClient.successCode)) {
                if (stringObjectMap.get(ChannelSubscriptionHelper.responseDataKey) != null) {
                    Map object = (Map) stringObjectMap.get(ChannelSubscriptionHelper.responseDataKey);
                    ChannelSyncTask channelSyncTask = new ChannelSyncTask(this, object);
                    channelSyncTask.execute();
                }
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        if (response != null && response.getStatus() == 401) {
            LoginHandler.requestBearerToken(new ChannelsNetworkCallback(this));
        }
    }

}
