/*
 * Adds the Authorization value fixed at construction, plus a JSON Accept header, to every request
 * made through the adapter that ApiClient's constructor builds.
 */
package unnamed;

import retrofit.RequestInterceptor;

class AuthHeaderInterceptor implements RequestInterceptor {
    final ApiClient owner;
    final String token;

    AuthHeaderInterceptor(ApiClient owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Authorization", token);
        request.addHeader("Accept", "application/json");
    }
}
