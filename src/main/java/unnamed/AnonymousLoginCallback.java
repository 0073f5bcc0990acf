/*
 * Reacts to the anonymous sign-up request started by AnonymousLoginClickListener, reaching the
 * CaptchaFragment through that listener's fragment field. Every outcome hides the progress bar.
 * Data replaces the captcha map and redraws the image, while failure and error each show a dialog
 * with its own message.
 */
package unnamed;

import android.view.View;

import java.util.Map;

import ly.sent.Notify.R;

class AnonymousLoginCallback implements DataListener {
	AnonymousLoginCallback(AnonymousLoginClickListener anonymousloginclicklistener) {
		parent = anonymousloginclicklistener;
	}

	public Object onData(Object data) {
		parent.fragment.progressBar.setVisibility(View.GONE);
		// The data is cast to a Map unchecked; showCaptcha then decodes its "captcha" entry and
		// throws if that entry is missing.
		parent.fragment.captchaData = (Map)data;
		parent.fragment.showCaptcha();
		return null;
	}

	public Object onNetworkRequestCompleted() {
		parent.fragment.progressBar.setVisibility(View.GONE);
		return null;
	}

	public Object onNetworkRequestFailed() {
		parent.fragment.progressBar.setVisibility(View.GONE);
		parent.fragment.showErrorDialog(
			parent.fragment.getResources().getString(R.string.setup_dialog_signup_failed),
			parent.fragment.getResources().getString(R.string.captcha_dialog_error_title)
		);
		return null;
	}

	public Object onNetworkRequestError() {
		parent.fragment.progressBar.setVisibility(View.GONE);
		parent.fragment.showErrorDialog(
			parent.fragment.getResources().getString(R.string.captcha_dialog_unavailable_message),
			parent.fragment.getResources().getString(R.string.captcha_dialog_error_title)
		);
		return null;
	}

	final AnonymousLoginClickListener parent;
}
