/*
 * Four mute-duration constants, each carrying an int code from 0 to 3. At class load the static
 * block fills a map from each code to its constant, visiting the constants in declaration order.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ChannelMuteDuration {
    ChannelMutedDurationOne(0),
    ChannelMutedDurationTwo(1),
    ChannelMutedDurationThree(2),
    ChannelMutedDuratinoFour(3);

    private static final Map<Integer, ChannelMuteDuration> valueLookup = new HashMap<>();

    static {
        for(ChannelMuteDuration macroValue : EnumSet.allOf(ChannelMuteDuration.class)) {
            valueLookup.put(macroValue.getValue(), macroValue);
        }
    }

    // the value
    private int value;

    // constructor
    private ChannelMuteDuration(int value) {this.value = value; }

    // getValue
    public int getValue() { return value; }
}
