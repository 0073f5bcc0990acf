/*
 * Implementers get a separate call for each edge of the pager.
 */
package unnamed;

/**
 * Told when a pager is dragged past its first or last page.
 */
public interface OnSwipeOutListener {
    void onSwipeOutAtStart();

    void onSwipeOutAtEnd();
}
