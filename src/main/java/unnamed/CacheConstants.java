/*
 * Holds one shared constant, EMPTY_KEY, which is set to null.
 */
package unnamed;

public class CacheConstants {
	public static final String EMPTY_KEY = null;
}
