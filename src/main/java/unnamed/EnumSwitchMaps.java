/*
 * Fills both tables once, during class initialization. Each table is sized from values(), so a
 * constant with no store below reads 0.
 */
package unnamed;

/**
 * Ordinal lookup tables used by switches over {@link SwipeDirection} and {@link PopupMode}.
 */
public class EnumSwitchMaps {

    public static final int[] $SwitchMap$unnamed$SwipeDirection = new int[SwipeDirection.values().length];
    static final int[] $SwitchMap$unnamed$PopupMode;

    static {
        // Each store sits in its own try, so a NoSuchFieldError for one constant leaves its slot
        // at 0 and the rest are still filled.
        try {
            $SwitchMap$unnamed$SwipeDirection[SwipeDirection.BOTH.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            // START has ordinal 1 as declared, so index 1 of this table holds 2.
            $SwitchMap$unnamed$SwipeDirection[SwipeDirection.START.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$unnamed$SwipeDirection[SwipeDirection.END.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        $SwitchMap$unnamed$PopupMode = new int[PopupMode.values().length];
        try {
            $SwitchMap$unnamed$PopupMode[PopupMode.SINGLE_POPUP.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$unnamed$PopupMode[PopupMode.COLLAPSED_POPUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$unnamed$PopupMode[PopupMode.MULTILEVEL_POPUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
    }

}
