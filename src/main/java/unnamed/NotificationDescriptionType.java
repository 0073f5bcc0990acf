package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Codes are persisted in the notification message type column: 1 is text and 2 is HTML. Changing a
 * code makes stored rows map to null in fromCode.
 */
public enum NotificationDescriptionType {
    NotificationDescriptionText(1),
    NotificationDescriptionHTML(2);

    private static final Map<Integer, NotificationDescriptionType> codeLookup = new HashMap<>();

    //Populate the lookup table on loading time
    static {
        // If two constants shared a code, the later one would replace the earlier in the lookup.
        for(NotificationDescriptionType actionType : EnumSet.allOf(NotificationDescriptionType.class)) {
            codeLookup.put(actionType.getCode(), actionType);
        }
    }

    // the code
    private int code;

    // constructor
    private NotificationDescriptionType(int code) {this.code = code; }

    // getCode
    public int getCode() { return code; }

    // Reverse lookup by code; returns null for an unknown code
    public static NotificationDescriptionType fromCode(int code) {
        return codeLookup.get(code);
    }
}
