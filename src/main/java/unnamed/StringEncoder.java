/*
 * Static entry point that passes the value to ContentPageClient.escapeJsString and returns its
 * result.
 */
package unnamed;

/**
 * Escapes a value for a single-quoted JavaScript string literal, as ContentPageClient does.
 */
public class StringEncoder {
    public static String encode(String value) {
        return ContentPageClient.escapeJsString(value);
    }
}
