/*
 * Reports the outcome of the bearer token request to the callback held by its AuthCallback parent.
 * On success it stores the user first; failure and error pass straight through.
 */
package unnamed;

/**
 * Ends the flow that AuthCallback starts, once the bearer token request returns.
 */
class AuthBearerTokenCallback implements NetworkRequestCallback {
    /**
     * Both the request parameters and the final callback are read from this parent.
     */
    final AuthCallback parent;

    AuthBearerTokenCallback(AuthCallback parent) {
        this.parent = parent;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        // When "anon_to_reg" is present, the new phone number is stored as the user instead of
        // "phone_number".
        if (parent.params.get("anon_to_reg") != null) {
            LoginHandler.storeUser((String) parent.params.get(LoginHandler.newPhoneNumberKey));
        } else {
            LoginHandler.storeUser((String) parent.params.get("phone_number"));
        }
        // The user is stored before the caller is told, so the caller's success handler already
        // sees it.
        parent.callback.onNetworkRequestCompleted();
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        parent.callback.onNetworkRequestFailed();
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        parent.callback.onNetworkRequestError();
        return null;
    }
}
