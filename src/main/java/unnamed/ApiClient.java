package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ly.sent.Notify.application.NAApplication;

import retrofit.RestAdapter;

/**
 * ApiClient is config file for Rest API client.
 */
public class ApiClient {
    /**
     * Keys every callback reads from the error struct of each response.
     */
    public static String errorKey = "error";
    public static String errorCategoryKey = "error_category";
    public static String errorCodeKey = "error_code";
    /**
     * Matches a numeric 0 decoded as Double and printed by String.valueOf.
     */
    public static String successCode = "0.0";

    /**
     * Singleton instance for ApiClient
     */
    private static ApiClient instance = null;

    /**
     * RestAdapter for Rest API, it is used to make a new REST call.
     */
    private RestAdapter restAdapter;

    private String apiKey;

    /**
     * Getter for REST Adapter.
     * @return RestAdapter
     */
    public RestAdapter getRestAdapter() {
        return restAdapter;
    }

    /**
     * Constructor for ApiClient
     */
    protected ApiClient() {
        // The token is read once here and fixed in the interceptor. A new bearer token needs
        // rebuildAdapter().
        String authHeader = getAuthorizationHeader();
        AuthHeaderInterceptor authHeaderInterceptor = new AuthHeaderInterceptor(this, authHeader);

        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        // The compared strings differ, so the log level stays NONE.
        if ("LIVE".equalsIgnoreCase("TEST")) {
            logLevel = RestAdapter.LogLevel.FULL;
        }

        this.restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("notify.api.url", "https://apiserver.messaging.example"))
                .setRequestInterceptor(authHeaderInterceptor)
                .setLogLevel(logLevel)
                .build();

    }

    /**
     * Get instance for ApiClient
     * @return ApiClient
     */
    public static ApiClient getInstance() {
        if(ApiClient.instance == null) {
            // Created lazily on first use.
            ApiClient.instance = new ApiClient();
        }
        return ApiClient.instance;
    }

    /**
     * Get stored authorization header
     * @return authorization header value
     */
    public static String getAuthorizationHeader() {
       SharedPreferences mPrefs = NAApplication.getInstance().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
       String bearerToken = mPrefs.getString("bearer_token", "");
       // With no stored token, the header is only the "Bearer " prefix.
       return "Bearer " + bearerToken;
    }

    /**
     * Rebuild REST Adapter with updated parameters
     */
    public void rebuildAdapter() {
        // Services created before this call keep the old adapter. MessageHandler builds a service
        // per call, so it picks this up.
        String authHeader = getAuthorizationHeader();
        RefreshedAuthHeaderInterceptor authHeaderInterceptor = new RefreshedAuthHeaderInterceptor(this, authHeader);

        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        if ("LIVE".equalsIgnoreCase("TEST")) {
            logLevel = RestAdapter.LogLevel.FULL;
        }
        this.restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("notify.api.url", "https://apiserver.messaging.example"))
                .setRequestInterceptor(authHeaderInterceptor)
                .setLogLevel(logLevel)
                .build();

    }

    /**
     * Keeps the stored api key and rebuilds the adapter, so the next service carries the stored token.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
        rebuildAdapter();
    }
}
