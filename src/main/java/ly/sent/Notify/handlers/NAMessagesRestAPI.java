/*
 * Declares asynchronous Retrofit calls for chat messages. Each method returns void and hands the
 * response, parsed as a string-keyed map, to its Callback.
 */
package ly.sent.Notify.handlers;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Rest API for channel messages
 */
public interface NAMessagesRestAPI {
    @POST("/api/chatmessages")
    public void getRoomId(@Body Map<String, Object> params , Callback<Map<String , Object>> callback);

    /**
     * All four filters go into the query string of a GET to the same path that getRoomId posts to.
     */
    @GET("/api/chatmessages")
    public void getMessages(@Query("channel_id") String channelId, @Query("notify_user") String notifyUser
            , @Query("creator_type") String creatorType, @Query("last_message_date") String lastMessageDate, Callback<Map<String , Object>> callback);
}
