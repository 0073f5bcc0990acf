/*
 * One no-argument callback, so the listener must re-query whatever data it shows.
 */
package unnamed;

/**
 * Called by LoadMessagesTask once the conversation list has been reloaded.
 */
public interface ListUpdateListener {
  void onListUpdated();
}
