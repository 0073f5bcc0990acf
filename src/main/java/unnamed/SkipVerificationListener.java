package unnamed;

import ly.sent.Notify.models.NAUser;

/**
 * Host callbacks for the skip screen.
 */
public interface SkipVerificationListener {
    void onSkipSuccess(NAUser user, JsonMap<String, Object> response);

    void onContinue(NAUser user);

    void onCancel();
}
