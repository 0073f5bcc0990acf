/*
 * Adds the given Authorization header and a JSON Accept header to each request; verifyPhone builds
 * it with the client-credentials Basic header.
 */
package unnamed;

import retrofit.RequestInterceptor;

final class VerifyPhoneInterceptor implements RequestInterceptor {
        final String authHeader;

        VerifyPhoneInterceptor(String authHeader) {
            this.authHeader = authHeader;
        }

        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("Authorization", authHeader);
            requestFacade.addHeader("Accept", "application/json");
        }
    }
