package unnamed;

class SharedDefaults {
	/**
	 * One instance, created when the class loads and shared by every caller.
	 */
	static final CacheOptions DEFAULTS = new CacheOptions();
}
