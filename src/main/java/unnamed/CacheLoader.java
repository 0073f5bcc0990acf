package unnamed;

public interface CacheLoader {
    /**
     * May throw JsonException instead of returning an entry, so callers must handle it.
     */
    CacheEntry load(LoadRequest request, ChannelMetadata metadata) throws JsonException;
}
