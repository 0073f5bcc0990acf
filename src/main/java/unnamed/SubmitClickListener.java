/*
 * Handles the submit button. Once validateDetails passes, it disables the button, copies the form
 * into the fragment's user, builds the sign-up map and sends it through LoginHandler.signUp. The
 * SubmitRequestCallback it passes re-enables the button on failure or error and forwards the
 * result on success.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;

import ly.sent.Notify.R;

class SubmitClickListener implements View.OnClickListener {
    final PhoneVerificationFragment owner;

    SubmitClickListener(PhoneVerificationFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HashMap requestParams = new HashMap();

        String phoneNumberSubmitted = "+" + owner.countryCode.getText().toString() + owner.phoneNumber.getText().toString();

        // On failure validateDetails has already shown its own dialog, so nothing else happens
        // here.
        if (owner.validateDetails()) {

            // Stays disabled until SubmitRequestCallback reports failure or error, so repeated
            // taps do not send another sign-up meanwhile.
            owner.submitButton.setEnabled(false);

            owner.user.setCompany(owner.company.getText().toString());
            owner.user.setName(owner.firstName.getText().toString());
            owner.user.setEmail(owner.email.getText().toString());
            owner.user.setLandLine(owner.postcode.getText().toString());
            owner.user.setPhoneNumber(phoneNumberSubmitted);
            owner.user.setCountry(owner.countrySpinner.getAdapter().getItem(0).toString());

            requestParams.putAll(owner.user.toMap());
            requestParams.put("format", owner.getString(R.string.login_phone_number_format));

            if (ServiceLocator.getInstance().getCurrentUser() != null) {
                requestParams.put("anon_to_reg", true);
                requestParams.put("user_id", ServiceLocator.getInstance().getCurrentUser().getId());
            }

            owner.showProgress();

            // The callback gets the submitted number and the very map that was sent, so later
            // steps reuse them unchanged.
            LoginHandler.signUp(requestParams, new SubmitRequestCallback(this, phoneNumberSubmitted, requestParams));
        }
    }
}
