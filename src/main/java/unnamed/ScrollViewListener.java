/*
 * One-call callback; implementers decide what reaching the bottom triggers.
 */
package unnamed;

/**
 * Told when a scroll view has been scrolled to its bottom.
 */
public interface ScrollViewListener {
    void onBottomReached();
}
