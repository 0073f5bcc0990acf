/*
 * TextWatcher that works on a PhoneVerificationFragment. Only afterTextChanged does anything, and
 * it reads the owner's submitButton directly, so the owner must create that button before the
 * watcher can fire.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit of the phone number re-enables submit.
 */
class PhoneNumberWatcher implements TextWatcher {
    final PhoneVerificationFragment owner;

    PhoneNumberWatcher(PhoneVerificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.submitButton.setEnabled(true);
    }
}
