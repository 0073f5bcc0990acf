package unnamed;

/**
 * Implemented by the host activity; CaptchaFragment picks it up in onAttach.
 */
public interface CaptchaListener {

	/**
	 * Called when user is validated
	 */
	public void onCaptchaVerified();

}
