/*
 * ChannelDescriptionType maps a description format to the integer stored in the database (text 1,
 * HTML 2). fromValue reverses this through a map built once when the class loads, and gives null
 * for other integers, e.g. fromValue(3).
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ChannelDescriptionType {
    ChannelDescriptionText(1),
    ChannelDescriptionHTML(2);

    private static final Map<Integer, ChannelDescriptionType> byValue = new HashMap<Integer, ChannelDescriptionType>();

    static {
        for (ChannelDescriptionType type : EnumSet.allOf(ChannelDescriptionType.class)) {
            byValue.put(type.getValue(), type);
        }
    }

    private int value;

    private ChannelDescriptionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ChannelDescriptionType fromValue(int value) {
        return byValue.get(value);
    }


}
