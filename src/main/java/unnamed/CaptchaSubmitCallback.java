/*
 * Receives the outcome of the phone verification sent by CaptchaSubmitClickListener and acts on
 * the CaptchaFragment it holds. Each path first hides the progress bar. Success tells the attached
 * CaptchaListener, if there is one, that the captcha was verified; failure and error each show an
 * error dialog with its own message.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.R;

class CaptchaSubmitCallback implements NetworkRequestCallback {
	CaptchaSubmitCallback(CaptchaSubmitClickListener captchasubmitclicklistener) {
		parent = captchasubmitclicklistener;
	}

	public Object onNetworkRequestCompleted() {
		parent.fragment.progressBar.setVisibility(View.GONE);
		// The listener is set in onAttach only when the activity implements CaptchaListener, so it
		// can be null.
		if(parent.fragment.listener != null) {
			parent.fragment.listener.onCaptchaVerified();
		}
		return null;
	}

	public Object onNetworkRequestFailed() {
		parent.fragment.progressBar.setVisibility(View.GONE);
		// A fragment left meanwhile has no activity to show the dialog in.
		if (!parent.fragment.isAdded()) {
			return null;
		}
		parent.fragment.showErrorDialog(
			parent.fragment.getResources().getString(R.string.captcha_dialog_error_message),
			parent.fragment.getResources().getString(R.string.captcha_dialog_error_title)
		);
		return null;
	}

	public Object onNetworkRequestError() {
		parent.fragment.progressBar.setVisibility(View.GONE);
		// A fragment left meanwhile has no activity to show the dialog in.
		if (!parent.fragment.isAdded()) {
			return null;
		}
		parent.fragment.showErrorDialog(
			parent.fragment.getResources().getString(R.string.captcha_dialog_unavailable_message),
			parent.fragment.getResources().getString(R.string.captcha_dialog_error_title)
		);
		return null;
	}

	final CaptchaSubmitClickListener parent;
}
