/*
 * Handles the anonymous sign-up button: clears the captcha input, shows progress and sends the
 * user's fields, flagged is_anonymous, to LoginHandler.signUp.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class AnonymousLoginClickListener implements View.OnClickListener {
	AnonymousLoginClickListener(CaptchaFragment captchaFragment) {
		fragment = captchaFragment;
	}

	public void onClick(View view) {
		fragment.captchaInput.setText("");
		Map stringMap = fragment.user.toMap();
		stringMap.put("is_anonymous", true);
		// The map already carries the flag; its copy is what signUp receives.
		HashMap stringObjectMap = new HashMap();
		stringObjectMap.putAll(stringMap);
		fragment.progressBar.setVisibility(View.VISIBLE);
		LoginHandler.signUp(stringObjectMap, new AnonymousLoginCallback(this));
	}

	final CaptchaFragment fragment;
}
