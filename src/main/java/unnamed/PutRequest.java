package unnamed;

public class PutRequest extends BaseRequest {
    /**
     * Fixes the method to PUT and passes every other argument to BaseRequest unchanged.
     */
    public PutRequest(RequestContext requestContext, String uri, String tag, RequestBody body) {
        super(requestContext, uri, tag, body, HttpMethod.PUT);
    }
}
