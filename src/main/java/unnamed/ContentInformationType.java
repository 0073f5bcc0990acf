/*
 * Gives two content formats, text and HTML, the numeric codes 1 and 2; the static block fills a
 * code-to-constant map once, when the class loads.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/*
ContentInformationType
    content formats by numeric code
 */

public enum ContentInformationType {
    ContentInformationTypeText(1),
    ContentInformationTypeHTML(2);

    private int code;

    private ContentInformationType(int code) {
        this.code = code;
    }

    public int getCode(){ return code;}

    private static final Map<Integer, ContentInformationType> valuesByCode;
    static
    {
        valuesByCode = new HashMap<Integer,ContentInformationType>();
        // Codes are distinct, so each constant gets its own map entry and none is overwritten.
        for (ContentInformationType info : EnumSet.allOf(ContentInformationType.class))
        {
            valuesByCode.put(info.getCode(), info);
        }
    }

}
