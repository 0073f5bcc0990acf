package unnamed;

import java.util.Collection;

/**
 * Runs after server subscriptions are applied and sends local changes.
 */
final class ChannelSyncCallback implements NetworkRequestCallback {



   @Override
   public Object onNetworkRequestCompleted() {

      Collection<UserChannel> list = ServiceLocator.getInstance().getUserChannelStore().getAll(ServiceLocator.getInstance().getCurrentUser().getId());

      for (UserChannel userChannel: list) {
         // Only flagged entries are sent: subscribed ones are added on the server, unsubscribed
         // ones are removed: on the server when they carry a server id, otherwise only locally.
         // Synced entries are left as they are. getUserChannelsId() must not be null.
         if (!userChannel.getModified()) continue;
         if (userChannel.getSubscribed()) {
            ChannelSubscriptionHelper.addChannelSubscription(userChannel.getChannelId());
         }
         else {
            if (userChannel.getUserChannelsId().length() > 0) {
               ChannelSubscriptionHelper.deleteChannelSubscription(userChannel.getUserChannelsId());
            }
            else {
               userChannel.delete();
               ServiceLocator.getInstance().getUserChannelStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
            }
         }
      }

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
