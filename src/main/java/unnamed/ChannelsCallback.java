package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for the channel fetch. It applies the result off the main thread and reports
 * to the listener.
 */
final class ChannelsCallback implements Callback {
        final NetworkRequestCallback listener;

        ChannelsCallback(NetworkRequestCallback listener) {
            this.listener = listener;
        }

        @Override
        public void success(Object o, Response response) {
            handleResponse((Map<String, Object>) o, response);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Response response = retrofitError.getResponse();
            // A 401 requests a new bearer token. NoOpListener discards the outcome, but
            // saveBearerToken still stores the token and rebuilds the adapter. Any other failure
            // is reported to the listener.
            if (response != null && response.getStatus() == 401) {
                // Unauthorized: fetch a fresh bearer token
                LoginHandler.requestBearerToken(new NoOpListener(this));
            } else {
                listener.onNetworkRequestFailed();
            }
        }

        /**
         * The error object carries the status. Success means its code, converted to a string,
         * equals ApiClient.successCode.
         */
        public void handleResponse(Map<String, Object> data, Response response) {
            Map error = (Map) data.get(ApiClient.errorKey);
            if (error != null) {
                Object errorCode = error.get(ApiClient.errorCodeKey);
                if (errorCode != null) {
                    if (String.valueOf(error.get(ApiClient.errorCodeKey)).equals(ApiClient.successCode)) {
                        if (data.get(ChannelHandler.responseDataKey) != null) {
                            Map responseData = (Map) data.get(ChannelHandler.responseDataKey);
                            new ApplyChannelsTask(this, responseData).execute();
                        }
                    } else {
                        listener.onNetworkRequestFailed();
                    }
                } else {
                    // The listener hears failed when the error object has no code or another
                    // code than success, and also when there is no error object.
                    listener.onNetworkRequestFailed();
                }
            } else {
                listener.onNetworkRequestFailed();
            }
        }
    }
