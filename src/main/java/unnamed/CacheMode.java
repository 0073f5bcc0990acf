package unnamed;

/**
 * Declares three cache modes as enum constants, with no behavior attached.
 */
public enum CacheMode {
	USE_CACHE,
	SKIP_CACHE_LOOKUP,
	IGNORE_CACHE_EXPIRATION
}
