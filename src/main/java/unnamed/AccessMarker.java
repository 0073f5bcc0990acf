package unnamed;

/**
 * Empty type whose only use is to pick a constructor (PopupCloseListener).
 */
public class AccessMarker {
}
