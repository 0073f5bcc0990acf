package unnamed;

/*
    General Callback Delegates
 */
public interface BooleanResultListener {
    /// called with a boolean result
    /// @param result the result value
    void onResult(Boolean result);
}
