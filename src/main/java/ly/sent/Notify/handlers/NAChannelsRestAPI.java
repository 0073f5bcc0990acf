package ly.sent.Notify.handlers;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * A REST API for channel related tasks.
 */

public interface NAChannelsRestAPI {

    /**
     * Asynchronous Retrofit call; the response JSON arrives in the callback as a map.
     */
    @GET("/api/channels")
    public void getChannels(Callback<Map<String , Object>> callback);

}
