/*
 * Callbacks from the skip-verification screen: anonymous sign-up success with its response map,
 * continue with the user, or cancel.
 */
package unnamed;

import java.util.Map;

import ly.sent.Notify.models.NAUser;

public interface SkipVerificationListener {
    void onSkipSuccess(NAUser user, Map<String, Object> response);

    void onContinue(NAUser user);

    void onCancel();
}
