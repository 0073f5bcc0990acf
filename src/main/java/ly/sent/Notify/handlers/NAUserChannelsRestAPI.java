/*
 * Declares asynchronous Retrofit calls that add, list and delete the user's channel subscriptions.
 * Results arrive as maps on the Callback.
 */
package ly.sent.Notify.handlers;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Rest API for the user's channel subscriptions
 */
public interface NAUserChannelsRestAPI {

    /**
     * The param map is serialized as the request body.
     */
    @POST("/api/channelsubscriptions")
    public void addUserChannelSubscription(@Body Map<String , Object> params
            , Callback<Map<String , Object>> callback);

    @GET("/api/channelsubscriptions")
    public void getUserChannels(Callback<Map<String , Object>> callback );

    /**
     * The subscription id is substituted into the path segment.
     */
    @DELETE("/api/channelsubscriptions/{id}")
    public void deleteUserChannel(@Path("id") String id
            , Callback<Map<String , Object>> callback);

}
