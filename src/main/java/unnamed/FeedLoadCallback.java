package unnamed;

// callback receiving a loaded counter result
public interface FeedLoadCallback {
    /**
     * Receives the loaded NamedCounter result.
     */
    void onLoaded(NamedCounter result);
}
