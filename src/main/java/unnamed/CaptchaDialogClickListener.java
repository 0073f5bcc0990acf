/*
 * Listener for the captcha error dialog's OK button; a click does nothing beyond the dialog
 * closing.
 */
package unnamed;

import android.content.DialogInterface;

class CaptchaDialogClickListener implements DialogInterface.OnClickListener {
	CaptchaDialogClickListener(CaptchaFragment captchaFragment) {
		fragment = captchaFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}

	final CaptchaFragment fragment;
}
