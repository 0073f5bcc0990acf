/*
 * Callback that RoomIdCallback hands to requestBearerToken after a 401; each of its three methods
 * returns null and takes no other action.
 */
package unnamed;

class RoomIdUnauthorizedCallback implements NetworkRequestCallback {

    final RoomIdCallback parent;
    RoomIdUnauthorizedCallback(RoomIdCallback parent) {
        this.parent = parent;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        return null;
    }
}
