package unnamed;

/**
 * Escapes a value for a single-quoted JavaScript string literal (the escaping ContentPageClient
 * does): quotes, backslash, %, angle brackets, control characters and line separators become
 * \\uXXXX.
 */
public class StringEncoder {
    public static String encode(String value) {
        String source = String.valueOf(value);
        StringBuilder sb = new StringBuilder(source.length() + 16);
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
