package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Takes a snapshot of the subscribed channel ids while holding the lock, then syncs each one.
 */
final class SubscriptionRefreshTask implements Runnable {

        @Override
        public void run() {
            // A set, so a channel that appears under several keys is synced only once.
            Set<String> channelIds = new HashSet<>();
            synchronized (ChannelRegistry.subscriptionLock) {
                for (ChannelKey channelKey : ChannelRegistry.subscriptions.keySet()) {
                    channelIds.add(channelKey.getChannelId());
                }
            }
            // Runs outside the synchronized block, so subscriptionLock is not held while a sync
            // runs.
            for (String channelId : channelIds) {
                ChannelSyncManager.sync(channelId, true);
            }
        }
}
