/*
 * Turns the bearer-token reply into a listener outcome: a transport failure is reported as failed,
 * and a reply counts as completed only if saveBearerToken found and stored the token.
 */
package unnamed;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class BearerTokenCallback implements Callback {
        final NetworkRequestCallback listener;

        BearerTokenCallback(NetworkRequestCallback listener) {
            this.listener = listener;
        }

        @Override
        public void success(Object o, Response response) {
            handleBearerResponse((Map<String, Object>) o, response);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            listener.onNetworkRequestFailed();
        }

        public void handleBearerResponse(Map<String, Object> data, Response response) {
            // saveBearerToken needs both access_token and token_type before it writes anything.
            if (LoginHandler.saveBearerToken(data)) {
                listener.onNetworkRequestCompleted();
            } else {
                listener.onNetworkRequestFailed();
            }
        }
    }
