package unnamed;

import com.parse.ParseInstallation;
import com.parse.ParsePush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.sent.Notify.handlers.NAUserChannelsRestAPI;

/**
 * Keeps local user channel subscriptions, server subscriptions and Parse push channels in step.
 * Push channels are named "notify_" plus the channel id, e.g. "notify_42".
 */
public class ChannelSubscriptionHelper {



   static String responseDataKey = "response_data";

   static String notFoundCode = "NOT_FOUND";



   /**
    * Refreshing the current user's store after saving makes readers see the change.
    */
   public static synchronized void saveSubscription(UserChannel userChannel) {
      userChannel.save();
      ServiceLocator.getInstance().getUserChannelStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
   }



   /**
    * Fetches the user's channel subscriptions from the server, then sends pending local
    * subscription changes to the server.
    */
   public static void syncChannels() {
      // Server subscriptions are applied first. Only when that succeeds does ChannelSyncCallback
      // send local changes.
      ChannelSubscriptionHelper.fetchUserChannels(new ChannelSyncCallback());
   }



   /**
    * Fetches the user's channel subscriptions from the server and applies them locally.
    * @param callback Async NetworkRequestCallback
    */
   public static void fetchUserChannels(NetworkRequestCallback callback) {
      NAUserChannelsRestAPI api = ApiClient.getInstance().getRestAdapter().create(NAUserChannelsRestAPI.class);

      api.getUserChannels(new UserChannelsCallback(callback));
   }



   /**
    * Applies subscriptions according to the server's response
    * @param o Server's response map
    * @return true if the response contained a subscription list
    */
   public static Boolean applySubscriptions(Map<String, Object> o) {
      Boolean sync = false;
      String channelId;

      // Only channels not yet stored locally are handled: each one is subscribed and saved as
      // subscribed. Existing entries are left as they are. The method returns true whenever the
      // list is present, even an empty one.
      ArrayList<Map> channels = (ArrayList<Map>)o.get("channelsubscriptions");
      if (channels != null) {
         channelId = "";
         for (Map channel: channels) {
            // Channel ids arrive as Double; 42.0 formats as "42".
            channelId = String.format("%.0f", (Double) channel.get("channel_id"));

            if (channelId != null) {
               UserChannel userChannel = ServiceLocator.getInstance().getUserChannelStore().findByChannel(ServiceLocator.getInstance().getCurrentUser().getId(), channelId);
               if (userChannel == null) {
                  ParseInstallation pi = ParseInstallation.getCurrentInstallation();
                  String channelName = "notify_" + channelId;
                  ParsePush.subscribeInBackground(channelName);
                  userChannel = new UserChannel();
                  // The server's subscription id becomes the local id, which is later used to
                  // delete it on the server.
                  userChannel.setUserChannelsId(String.format("%.0f", (Double) channel.get("_id")));
                  userChannel.setChannelId(channelId);
                  userChannel.setSubscribed(true);
                  userChannel.setUserId(ServiceLocator.getInstance().getCurrentUser().getId());
                  userChannel.save();
               }
            }
         }
         sync = true;
      }

      return sync;
   }



   //Adds a new subscription to the server
   public static void addChannelSubscription(String channelId) {
      HashMap<String, Object> params = new HashMap<String, Object>();
      // The channel id is sent as a String.
      params.put("channel_id", channelId);
      ApiClient.getInstance().getRestAdapter().create(NAUserChannelsRestAPI.class).addUserChannelSubscription(params, new ChannelsResponseCallback());
   }



   // When saving a subscription to the server, server creates a user channel subscription,
   // so we need to update the local one
   public static void onSubscriptionCreated(Map<String, Object> o) {

      Map<String, Object> userChannelSubscription = (Map<String, Object>) o.get("channelsubscription");
      if (userChannelSubscription != null)
         updateSubscription(userChannelSubscription);
   }



   /**
    * Only a subscription already stored locally is updated: it gets the server id and, while still
    * subscribed, loses the upload flag, so ChannelSyncCallback does not send it again. Unknown
    * channels are ignored.
    */
   public static synchronized void updateSubscription(Map<String, Object> channelSubscriptionInfo) {
      String channelId = String.format("%.0f", (Double)channelSubscriptionInfo.get("channel_id"));
      if (channelId != null) {
         UserChannel userChannel = ServiceLocator.getInstance().getUserChannelStore().findByChannel(ServiceLocator.getInstance().getCurrentUser().getId(), channelId);
         if (userChannel != null) {
            ParseInstallation pi = ParseInstallation.getCurrentInstallation();
            String channelName = "notify_" + channelId;
            ParsePush.subscribeInBackground(channelName);
            userChannel.setUserChannelsId(String.format("%.0f", (Double)channelSubscriptionInfo.get("_id")));
            // A reply that arrives after the user unsubscribed keeps that unsubscribe pending.
            userChannel.setModified(!userChannel.getSubscribed());
            userChannel.save();
            ServiceLocator.getInstance().getUserChannelStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
         }
      }
   }



   // Deletes a channel subscription on the server
   public static void deleteChannelSubscription(String userChannelsId) {
      ApiClient.getInstance().getRestAdapter().create(NAUserChannelsRestAPI.class).deleteUserChannel(userChannelsId, new SubscriptionDeleteCallback(userChannelsId));
   }



   // Deletes a channel subscription from the local DB and unsubscribes from its push channel
   public static void removeSubscription(String userChannelsId) {
      // An unknown id does nothing.
      UserChannel userChannel = ServiceLocator.getInstance().getUserChannelStore().findById(userChannelsId);
      if (userChannel != null) {
         ParseInstallation pi = ParseInstallation.getCurrentInstallation();
         String channelName = "notify_" + userChannel.getChannelId();
         ParsePush.unsubscribeInBackground(channelName);
         userChannel.delete();
         ServiceLocator.getInstance().getUserChannelStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
      }
   }



}
