package ly.sent.Notify.handlers;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * This interface defines functions for signing up a new user,
 * confirming the pin that is sent by sms to the user's phone
 * and obtaining a bearer token.
 *
 */
public interface NALoginRestAPI {
    /**
     * Method is called to sign up a new user.
     * @param params  HashMap containing the parameters to send over a JSON request to the APIs
     * @param callback is called with the data from the JSON response.
     */
    @POST("/notify/signup")
    void signUpUser(@Body Map<String, Object> params, Callback<Map<String, Object>> callback);

    /**
     * This method is called when sms has arrived with a verification pin.
     * @param params HashMap containing the parameters to send over a JSON request to the APIs
     * @param callback is called with the data from the JSON response.
     */
    @POST("/notify/verify")
    void verifyPhonePin(@Body Map<String, Object> params, Callback<Map<String, Object>> callback);

    /**
     * Method is called to get a bearer token.
     * @param grantType the OAuth grant type
     * @param callback is called with the data from the JSON response.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    void getBearerToken(@Field("grant_type") String grantType, Callback<Map<String, Object>> callback);
}
