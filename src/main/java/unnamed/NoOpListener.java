/*
 * Listener that ignores every outcome and returns null from all three callbacks; ChannelsCallback
 * uses it when it requests a new bearer token after a 401.
 */
package unnamed;

class NoOpListener implements NetworkRequestCallback {
        final ChannelsCallback callback;

        NoOpListener(ChannelsCallback callback) {
            this.callback = callback;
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
