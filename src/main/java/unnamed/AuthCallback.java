/*
 * Turns a login reply into a bearer-token request. success casts the reply to a map and hands it
 * to handleResponse, which chains requestBearerToken with an AuthBearerTokenCallback only when the
 * error block's code equals the success code and the credentials save. Transport failures go to
 * onNetworkRequestError, and every other outcome goes to onNetworkRequestFailed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class AuthCallback implements Callback {
    final NetworkRequestCallback callback;
    final HashMap params;

    AuthCallback(NetworkRequestCallback callback, HashMap params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void success(Object o, Response response) {
        handleResponse((Map) o, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        callback.onNetworkRequestError();
    }

    public void handleResponse(Map<String, Object> response, Response responseStatus) {
        boolean responseHandled = false;
        String errorCategory = "unknown";
        // The error block also serves as the status block: a reply without it, or without an error
        // code in it, ends as a failure.
        Map<String, Object> jsonStruct = (Map<String, Object>) response.get(ApiClient.errorKey);

        if (jsonStruct != null && jsonStruct.get(ApiClient.errorCodeKey) != null) {
            String errorCode = String.valueOf(jsonStruct.get(ApiClient.errorCodeKey));

            // saveApiCredentials runs only when the code matches, because && short-circuits; a
            // false return from it falls to the else branch, the same as a mismatched code.
            if ((errorCode.equals(ApiClient.successCode)) && LoginHandler.saveApiCredentials(response)) {
                LoginHandler.requestBearerToken(new AuthBearerTokenCallback(this));
                responseHandled = true;
            } else {
                errorCategory = (String) jsonStruct.get(ApiClient.errorCategoryKey);
            }
        }

        if (!responseHandled) {
            callback.onNetworkRequestFailed();
        }
    }
}
