package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Codes are persisted in the notification action type column. Changing a code makes stored rows
 * map to null in fromCode.
 */
public enum NotificationActionType {
    NotificationActionURL(1);

    private static final Map<Integer, NotificationActionType> codeLookup = new HashMap<>();

    //Populate the lookup table on loading time
    static {
        // If two constants shared a code, the later one would replace the earlier in the lookup.
        for(NotificationActionType actionType : EnumSet.allOf(NotificationActionType.class)) {
            codeLookup.put(actionType.getCode(), actionType);
        }
    }

    // the code
    private int code;

    // constructor
    private NotificationActionType(int code) {this.code = code; }

    // getCode
    public int getCode() { return code; }

    // Reverse lookup by code; returns null for an unknown code
    public static NotificationActionType fromCode(int code) {
        return codeLookup.get(code);
    }
}
