package unnamed;

public interface RequestFactory {
    /**
     * Builds the channel metadata for a request from its arguments.
     */
    ChannelMetadata createRequest(RequestArgs requestArgs);
}
