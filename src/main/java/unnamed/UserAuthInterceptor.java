/*
 * Adds the given Authorization header and a JSON Accept header to each request; requestBearerToken
 * builds it from the stored API key and secret.
 */
package unnamed;

import retrofit.RequestInterceptor;

final class UserAuthInterceptor implements RequestInterceptor {
        final String authHeader;

        UserAuthInterceptor(String authHeader) {
            this.authHeader = authHeader;
        }

        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("Authorization", authHeader);
            requestFacade.addHeader("Accept", "application/json");
        }
    }
