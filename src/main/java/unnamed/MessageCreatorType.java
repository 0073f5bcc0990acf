package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * These integers are what ChatMessage stores in the creator type column and fromValue reads back, so
 * existing rows depend on them staying the same.
 */
public enum MessageCreatorType {
    MessageCreatorTypeChannel(1),
    MessageCreatorTypeUser(2),
    MessageCreatorTypeUndefined(3);

    private static final Map<Integer, MessageCreatorType> byValue = new HashMap<Integer, MessageCreatorType>();

    static {
        for (MessageCreatorType type : EnumSet.allOf(MessageCreatorType.class)) {
            byValue.put(type.getValue(), type);
        }
    }

    private int value;

    private MessageCreatorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any value other than 1, 2 or 3.
     */
    public static MessageCreatorType fromValue(int value) {
        return byValue.get(value);
    }
}
