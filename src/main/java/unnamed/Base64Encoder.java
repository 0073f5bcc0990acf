/*
 * Static helpers: Base64 of a string's UTF-8 bytes, a Date to epoch milliseconds and back, and a
 * locale-formatted date and time.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;

/**
 * Base64 of strings (for the Basic header) and the date conversions of the stored rows: dates are
 * stored as epoch milliseconds.
 */
public class Base64Encoder {
    /**
     * UTF-8 bytes without line breaks, which a header must not hold.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Returns epoch milliseconds, the same as toTimestamp. new Date(0) gives 0L.
     */
    public static Long encode(Date date) {
        return toTimestamp(date);
    }

    public static Long toTimestamp(Date date) {
        return date.getTime();
    }

    /**
     * The inverse of toTimestamp: toDate(toTimestamp(d)) equals d.
     */
    public static Date toDate(long timestamp) {
        return new Date(timestamp);
    }

    public static String formatDate(Date date) {
        // Uses a medium date with a short time, in the device's default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
