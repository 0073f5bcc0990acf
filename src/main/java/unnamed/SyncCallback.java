package unnamed;

/**
 * Routes sync results to a SyncListener held in action.data.
 */
class SyncCallback implements NetworkRequestCallback {

    final SyncAction2 action;

    SyncCallback(SyncAction2 action) {
        this.action = action;
    }

    @Override
    public Object onNetworkRequestCompleted() {

        // data is read when the reply arrives, not when the sync starts.
        if(action.data != null && action.data instanceof SyncListener) {
            ((SyncListener) action.data).onSuccess();
        }

        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {

        // Failure and error both map to onFailure.
        if(action.data != null && action.data instanceof SyncListener) {
            ((SyncListener) action.data).onFailure();
        }

        return null;
    }

    @Override
    public Object onNetworkRequestError() {

        if(action.data != null && action.data instanceof SyncListener) {
            ((SyncListener) action.data).onFailure();
        }

        return null;
    }
}
