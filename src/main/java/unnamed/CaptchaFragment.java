package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

import ly.sent.Notify.R;
import ly.sent.Notify.models.NAUser;

/**
 * Shows the captcha image from captchaData and sends either the typed answer or an anonymous
 * signup. setUser and setCaptchaData must be called before the activity is created, because
 * showCaptcha and the submit handler read them.
 */
public class CaptchaFragment extends Fragment {

	// Attributes
	private ImageView captchaImage;
	EditText captchaInput;
	ProgressBar progressBar;
	Map<String, Object> captchaData;
	NAUser user;
	CaptchaListener listener;

	public void setUser(NAUser user) {
		this.user = user;
	}

	public void setCaptchaData(Map<String, Object> responseMap) {
		this.captchaData = responseMap;
	}

	/**
	 * Fragment has been attached to parent activity
	 * @param activity the parent activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement CaptchaListener, listener stays null and a verified
		// captcha notifies nobody.
		if(activity instanceof CaptchaListener) {
			listener = (CaptchaListener) activity;
		}
	}

	/**
	 * Parent activity has been created. Show the captcha image
	 * @param savedInstanceState the bundle from the parent activity
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so captchaImage is already set.
		showCaptcha();
	}

	/**
	 * Called by Android framework to create the view of this fragment
	 * @param inflater the layout inflater
	 * @return the view that implements this fragment UI
	 */
	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState
	) {
		// Views are looked up here. progressBar stays null until this runs, which is why onPause
		// checks it.
		RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_captcha, container, false);
		Button captchaSubmit = (Button) layout.findViewById(R.id.captcha_submit);
		Button captchaAnonymous = (Button) layout.findViewById(R.id.captcha_anonymous);
		captchaImage = (ImageView) layout.findViewById(R.id.captcha_image);
		captchaInput = (EditText) layout.findViewById(R.id.captcha_input);
		progressBar = (ProgressBar) layout.findViewById(R.id.captcha_progress_bar);

		// Attach click listeners
		captchaSubmit.setOnClickListener(new CaptchaSubmitClickListener(this));
		captchaAnonymous.setOnClickListener(new AnonymousLoginClickListener(this));
		return layout;
	}

	/**
	 * Something has caused the fragment to pause
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Hides the progress bar so it does not stay visible if the fragment pauses mid-request.
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Decode and display retrieved image
	 */
	public void showCaptcha() {
		// A missing or non-String "captcha" value, or text that is not valid Base64, throws here.
		byte[] base64CaptchaImage = Base64.decode((String) captchaData.get("captcha"), Base64.DEFAULT);
		// decodeByteArray returns null for bytes that are not an image, which leaves the image
		// view empty.
		Bitmap captchaImageBitmap = BitmapFactory.decodeByteArray(
			base64CaptchaImage,
			0,
			base64CaptchaImage.length
		);
		captchaImage.setImageBitmap(captchaImageBitmap);
	}

	public void showErrorDialog(String dialogMessage, String dialogTitle) {
		// Needs an attached activity; getActivity() is null otherwise.
		new AlertDialog.Builder(getActivity())
			.setTitle(dialogTitle)
			.setMessage(dialogMessage)
			.setPositiveButton(
				android.R.string.ok,
				new CaptchaDialogClickListener(this)
			)
			.setIcon(R.drawable.btn_error)
			.show()
		;
	}
}
