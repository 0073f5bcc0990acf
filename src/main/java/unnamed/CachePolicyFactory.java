package unnamed;

public interface CachePolicyFactory {

	/**
	 * The no-argument form takes no mode, so each implementation decides which one applies.
	 */
	CacheEntry getPolicy();
	CacheEntry getPolicy(CacheMode mode);
}
