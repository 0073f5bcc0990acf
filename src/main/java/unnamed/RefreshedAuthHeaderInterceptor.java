/*
 * Sets the same headers as the first interceptor: the Authorization value captured when
 * rebuildAdapter ran, plus a JSON Accept header, on every request through the rebuilt adapter.
 */
package unnamed;

import retrofit.RequestInterceptor;

class RefreshedAuthHeaderInterceptor implements RequestInterceptor {
    final ApiClient owner;
    final String token;

    RefreshedAuthHeaderInterceptor(ApiClient owner, String token) {
        this.owner = owner;
        this.token = token;
    }


    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Authorization", token);
        request.addHeader("Accept", "application/json");
    }
}
