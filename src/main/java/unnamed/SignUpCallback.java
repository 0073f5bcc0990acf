/*
 * Handles the sign-up reply from LoginHandler.signUp. A reply succeeds only when its error object
 * has a code whose string form equals ApiClient.successCode. On success, response_data decides the
 * next step. If it holds an API key, the credentials are saved and a bearer token is requested,
 * and PhoneSavedListener finishes the flow. Otherwise the data goes to onData, or completion is
 * reported when there is no response_data. Transport failures reach onNetworkRequestError and
 * rejected replies reach onNetworkRequestFailed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SignUpCallback implements Callback {
        final HashMap params;
        final DataListener callback;

        SignUpCallback(DataListener callback, HashMap params) {
            this.callback = callback;
            this.params = params;
        }

        @Override
        public void success(Object o, Response response) {
            handleSignUpResponse((Map<String, Object>) o, response);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            callback.onNetworkRequestError();
        }

        public void handleSignUpResponse(Map<String, Object> data, Response response) {
            Map error = (Map) data.get(ApiClient.errorKey);
            if (error != null) {
                Object errorCode = error.get(ApiClient.errorCodeKey);
                if (errorCode != null) {
                    if (String.valueOf(error.get(ApiClient.errorCodeKey)).equals(ApiClient.successCode)) {
                        if (data.get(LoginHandler.responseDataKey) != null) {
                            Map responseData = (Map) data.get(LoginHandler.responseDataKey);
                            if (responseData.get(LoginHandler.apiKeyName) != null) {
                                // saveApiCredentials has to run first, because requestBearerToken
                                // reads the stored key and secret for its Basic header.
                                LoginHandler.saveApiCredentials(data);
                                LoginHandler.requestBearerToken(new PhoneSavedListener(this));
                            } else {
                                callback.onData(data.get(LoginHandler.responseDataKey));
                            }
                        } else {
                            callback.onNetworkRequestCompleted();
                        }
                    } else {
                        String errorCategory = (String) error.get(ApiClient.errorCategoryKey);

                        callback.onNetworkRequestFailed();
                    }
                } else {
                    callback.onNetworkRequestFailed();
                }
            } else {
                callback.onNetworkRequestFailed();
            }
        }
    }
