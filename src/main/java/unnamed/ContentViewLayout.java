/*
 * Gives two content layout directions, left-to-right and right-to-left, the codes 1 and 2, and
 * maps a code back to its constant.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ContentViewLayout {
    ContentViewLayoutLeftToRight (1),
    ContentViewLayoutRightToLeft (2);

    private int code;

    private ContentViewLayout(int code) {
        this.code = code;
    }

    public int getCode(){ return code;}

    private static final Map<Integer, ContentViewLayout> valuesByCode;
    static
    {
        valuesByCode = new HashMap<Integer,ContentViewLayout>();
        for (ContentViewLayout layout : EnumSet.allOf(ContentViewLayout.class))
        {
            valuesByCode.put(layout.getCode(), layout);
        }
    }

    /**
     * Reads the map built at class load; any code other than 1 or 2 gives null.
     */
    public static ContentViewLayout fromCode(int code) { return valuesByCode.get(code);}
}
