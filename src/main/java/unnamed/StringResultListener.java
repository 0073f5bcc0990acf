package unnamed;

/*
    StringResultListener
*/
public interface StringResultListener {
    /// @param result the accepted string value
    void onAccepted(String result);

    /// @param result the rejected string value
    void onRejected(String result);
}
