package unnamed;

public class CacheEntry {

    public final long expiresAt;
    public final CacheValue data;
	public final RequestKey requestKey;
	public final ResponseHeaders responseHeaders;
	public final CacheMetadata metadata;
	public final int statusCode;

	public final int maxAge;
    public final CacheExtras extras;
	
	public final CacheStats stats;

	public CacheEntry(long expiresAt, CacheValue data,
                      RequestKey requestKey, ResponseHeaders responseHeaders,
                      CacheMetadata metadata, CacheExtras extras, CacheStats stats,
                      int statusCode, int maxAge) {
		this.expiresAt = expiresAt;
		this.data = data;
		this.requestKey = requestKey;
		this.responseHeaders = responseHeaders;
		this.metadata = metadata;
		this.statusCode = statusCode;
		this.maxAge = maxAge;
        this.extras = extras;
		this.stats = stats;
	}

	/**
	 * True only when expiresAt is strictly before timestamp, so an entry expiring exactly now is
	 * still live. Both values must come from the same clock and unit.
	 */
	public boolean isExpired(long timestamp) {
		return expiresAt < timestamp;
	}
}
