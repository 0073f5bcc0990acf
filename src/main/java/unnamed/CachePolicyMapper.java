package unnamed;

/**
 * Maps a cache entry to a result of type T, which each implementation chooses.
 */
public interface CachePolicyMapper<T> {

	T usingSettings(CacheEntry settings);

}
