/*
 * Host callback that carries the submitted details as a String-keyed map of values.
 */
package unnamed;

import java.util.HashMap;

/**
 * Implemented by the host activity; receives the sign-up params once the details are submitted.
 */
public interface PhoneVerificationListener {
    void onDetailsSubmitted(HashMap<String, Object> params);
}
