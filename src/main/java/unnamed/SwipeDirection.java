package unnamed;

/**
 * Defines the direction of a swipe action.
 */
public enum SwipeDirection{

    /**
     * EnumSwitchMaps relies on these constants and their ordinals.
     */
    BOTH,
    START,
    END
}
