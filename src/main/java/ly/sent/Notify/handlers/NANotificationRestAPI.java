/*
 * Declares asynchronous Retrofit reads of notifications, fetched singly, as a list or as a sync.
 * Each call delivers the response map to its Callback.
 */
package ly.sent.Notify.handlers;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Rest API for notifications
 */
public interface NANotificationRestAPI {

    /**
     * The id is substituted into the path segment.
     */
    @GET("/api/notifications/{id}")
    public void getNotification(@Path("id") String id
            , Callback<Map<String , Object>> callback);

    @GET("/api/notifications")
    public void getNotifications(@Query("direction") String direction, @Query("notification_id") String notificationId, Callback<Map<String , Object>> callback);

    /**
     * The sync reads the same resource under a separate path, keyed by the caller's last sync
     * timestamp.
     */
    @GET("/api/sync/notifications")
    public void syncNotifications(@Query("last_sync_timestamp") String timestamp, Callback<Map<String , Object>> callback);
}
