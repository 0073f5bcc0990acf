/*
 * Sends the user's phone number and the typed captcha text to LoginHandler.verifyPhone, showing
 * the progress bar until CaptchaSubmitCallback hides it.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;

class CaptchaSubmitClickListener implements View.OnClickListener {
	CaptchaSubmitClickListener(CaptchaFragment captchaFragment) {
		fragment = captchaFragment;
	}

	public void onClick(View view) {
		fragment.progressBar.setVisibility(View.VISIBLE);
		HashMap hashmap = new HashMap();
		hashmap.put("phone_number", fragment.user.getPhoneNumber());
		// The typed text goes under the key held in LoginHandler.otpType.
		hashmap.put(LoginHandler.otpType, fragment.captchaInput.getEditableText().toString());
		LoginHandler.verifyPhone(hashmap, new CaptchaSubmitCallback(this));
	}

	final CaptchaFragment fragment;
}
