package unnamed;

import java.util.Collection;

/**
 * Runs after server subscriptions are applied and sends local changes.
 */
final class ChannelSyncCallback implements NetworkRequestCallback {



   @Override
   public Object onNetworkRequestCompleted() {

      Collection<UserChannel> list = ServiceLocator.getInstance().getUserChannelStore().getAll(ServiceLocator.getInstance().getSessionManager().getCurrentUserId());

      for (UserChannel userChannel: list) {
         // Flagged entries are added on the server. Other entries are removed: on the server when
         // they carry a server id, otherwise only locally. getId() must not be null.
         if (userChannel.needsUpload()) {
            ChannelSubscriptionHelper.addChannelSubscription(userChannel.getChannelId());
         }
         else {
            if (userChannel.getId().length() > 0) {
               ChannelSubscriptionHelper.deleteChannelSubscription(userChannel.getId());
            }
            else {
               userChannel.delete();
               ServiceLocator.getInstance().getUserChannelStore().refresh(ServiceLocator.getInstance().getSessionManager().getCurrentUserId());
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
