/*
 * Finishes sign-up once the bearer-token request succeeds. It stores the user under the
 * phone_number in the sign-up params, marks those params as verified and hands them to the sign-up
 * DataListener. Failures and errors are passed straight through.
 */
package unnamed;

class PhoneSavedListener implements NetworkRequestCallback {
        final SignUpCallback signUpCallback;

        PhoneSavedListener(SignUpCallback signUpCallback) {
            this.signUpCallback = signUpCallback;
        }

        @Override
        public Object onNetworkRequestCompleted() {
            LoginHandler.storeUser((String) signUpCallback.params.get("phone_number"));
            signUpCallback.params.put(LoginHandler.newPhoneNumberVerifiedKey, true);

            signUpCallback.callback.onData(signUpCallback.params);
            return null;
        }

        @Override
        public Object onNetworkRequestFailed() {
            signUpCallback.callback.onNetworkRequestFailed();
            return null;
        }

        @Override
        public Object onNetworkRequestError() {
            signUpCallback.callback.onNetworkRequestError();
            return null;
        }
    }
