/*
 * A one-method callback with no arguments and no result.
 */
package unnamed;

/**
 * A single action triggered from a view.
 */
public interface ActionCallback {

    void onAction();
}
