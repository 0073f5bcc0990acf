/*
 * Adds the given Authorization header and an Accept header asking for JSON to every request;
 * signUp builds it with the client-credentials Basic header.
 */
package unnamed;

import retrofit.RequestInterceptor;

final class ClientAuthInterceptor implements RequestInterceptor {
        final String authHeader;

        ClientAuthInterceptor(String authHeader) {
            this.authHeader = authHeader;
        }

        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("Authorization", authHeader);
            requestFacade.addHeader("Accept", "application/json");
        }
    }
