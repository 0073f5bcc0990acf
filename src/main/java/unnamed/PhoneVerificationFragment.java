/*
 * Collects a user's name, company, email, postcode and phone number, checks them, and hands them
 * as a request map to the host activity's PhoneVerificationListener. The country spinner shows
 * countryNames, which holds at most one name, kept in step with the dialing-code field by
 * CountryCodeWatcher and by the picker result. Submission runs through SubmitClickListener and
 * SubmitRequestCallback. When a reply arrives while the app is in the background, the callback
 * sets pendingSubmit or pendingRegister, and onResume replays that step. The user must be set
 * through setUser or restored from the "USER" parcelable before onActivityCreated reads its
 * category.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ly.sent.Notify.R;
import ly.sent.Notify.customViews.NALoginTextView;
import ly.sent.Notify.models.NAUser;

public class PhoneVerificationFragment extends Fragment {

	/**
	 * Set only when the host activity implements PhoneVerificationListener; it is null otherwise
	 * and after onDetach.
	 */
	PhoneVerificationListener listener;
	/**
	 * Set by SubmitRequestCallback when a submit reply comes while the app is in the background.
	 * onResume then validates and sends the form again.
	 */
	boolean pendingSubmit;
	/**
	 * Set by SubmitRequestCallback.onData for a background reply to an anon_to_reg request.
	 * onResume then reports the number as newly verified.
	 */
	boolean pendingRegister;
	NAUser user;

	NALoginTextView email;
	NALoginTextView firstName;
	NALoginTextView company;
	NALoginTextView countryCode;
	NALoginTextView phoneNumber;
	Spinner countrySpinner;
	/**
	 * Backs countryAdapter. Each writer clears it and adds one name, and readers take getItem(0).
	 */
	List<String> countryNames;
	ArrayAdapter<String> countryAdapter;
	Button submitButton;
	NALoginTextView postcode;

	// dialogs
	private Dialog progressDialog;
	ProgressBar progressBar;

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof PhoneVerificationListener) {
			listener = (PhoneVerificationListener) activity;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Parceled so that onCreateView and onActivityCreated can restore the user when the
		// fragment is recreated.
		bundle.putParcelable("USER", user);
		super.onSaveInstanceState(bundle);
	}

	@Override public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {

			user = savedInstanceState.getParcelable("USER");
		}

		// set spinner
		if (countryNames == null) {
			countryNames = new ArrayList<String>();
			countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countryNames);
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			countrySpinner.setAdapter(countryAdapter);
		} else {
			// A non-null list means this instance built it for an earlier view. It is rebound to
			// the new spinner so the chosen country stays.
			countrySpinner.setAdapter(countryAdapter);
			countryAdapter.notifyDataSetChanged();
		}

		// Runs after the adapter exists, since fillCountryFromSim writes to countryNames and
		// notifies countryAdapter.
		fillCountryFromSim();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.user_profile_fragment, container, false);

		phoneNumber = (NALoginTextView) view.findViewById(R.id.user_profile_phone_number_text_field);
		countryCode = (NALoginTextView) view.findViewById(R.id.user_profile_country_code_text_field);
		countrySpinner = (Spinner) view.findViewById(R.id.user_profile_country_spinner);
		submitButton = (Button) view.findViewById(R.id.user_profile_submit_button);
		// The company field sits in the user_name view: it is written with setCompany and validated
		// with login_empty_company.
		company = (NALoginTextView) view.findViewById(R.id.user_profile_user_name_text_field);
		email = (NALoginTextView) view.findViewById(R.id.user_profile_user_email_text_field);
		postcode = (NALoginTextView) view.findViewById(R.id.user_profile_user_postcode_text_field);
		firstName = (NALoginTextView) view.findViewById(R.id.user_profile_user_firstname_field);
		progressBar = (ProgressBar) view.findViewById(R.id.phone_number_progress_bar);

		// restore from saved instance
		if (savedInstanceState != null)
		{
			user = savedInstanceState.getParcelable("USER");
		}

		// Each listener gets this fragment as owner and reads and writes its package-private
		// fields directly.
		phoneNumber.addTextChangedListener(new PhoneNumberWatcher(this));
		countryCode.addTextChangedListener(new CountryCodeWatcher(this));
		countrySpinner.setOnTouchListener(new CountryPickerTouchListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

		return view;
	}

	public void showProgress() {
		// Each call makes a new non-cancelable dialog; hideProgress dismisses only the one held in
		// progressDialog, made by the latest call.
		progressDialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		progressDialog.setCancelable(false);
		progressDialog.show();

		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override public void onResume() {
		super.onResume();

		// Replays a submit whose reply came while the app was in the background. The form is
		// validated and copied into user again, the number is stored as the temporary user id, and
		// the listener gets the map.
		if (pendingSubmit) {
			pendingSubmit = false;

			HashMap requestParams = new HashMap();

			// Example: code "44" with number "7700900123" gives "+447700900123".
			String phoneNumberSubmitted = "+" + countryCode.getText().toString() + phoneNumber.getText().toString();

			if (validateDetails()) {
				user.setCompany(company.getText().toString());
				user.setName(firstName.getText().toString());
				user.setEmail(email.getText().toString());
				// The postcode field's text is stored as the user's land line.
				user.setLandLine(postcode.getText().toString());
				user.setPhoneNumber(phoneNumberSubmitted);
				// The country sent is the spinner's display name, not a region code.
				user.setCountry(countrySpinner.getAdapter().getItem(0).toString());

				requestParams.putAll(user.toMap());

				if (ServiceLocator.getInstance().getCurrentUser() != null) {
					requestParams.put("anon_to_reg", true);
					requestParams.put("user_id", ServiceLocator.getInstance().getCurrentUser().getId());
				}

				requestParams.put("format", getString(R.string.login_phone_number_format));

				// Written to the private "NotifyPrefs" file under the same key
				// SubmitRequestCallback uses; apply writes in the background.
				SharedPreferences sharedPref = getActivity().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEdit = sharedPref.edit();
				prefEdit.putString("SHARED_PREF_TEMP_USER_ID", phoneNumberSubmitted);
				prefEdit.apply();

				if (listener != null) {
					listener.onDetailsSubmitted(requestParams);
				}
			}
		}

		// Replays a verified registration. Only anon_to_reg, user_id and newPhoneNumberVerifiedKey
		// are sent, not the form fields.
		if (pendingRegister) {
			pendingRegister = false;

			HashMap params = new HashMap<String, Object>();

			if (ServiceLocator.getInstance().getCurrentUser() != null) {
				params.put("anon_to_reg", true);
				params.put("user_id", ServiceLocator.getInstance().getCurrentUser().getId());
			}

			params.put(LoginHandler.newPhoneNumberVerifiedKey, true);

			listener.onDetailsSubmitted(params);
		}
	}

	@Override public void onPause() {
		// Hidden before the pause so no progress dialog stays on screen while the activity is
		// paused.
		hideProgress();
		super.onPause();
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one CountryPickerTouchListener passes to
		// startActivityForResult.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				submitButton.setEnabled(true);

				String selectedCountry = data.getStringExtra("Selected Country");

				onCountrySelected(selectedCountry);
			}
		}
	}

	public void onCountrySelected(String selectedCountry) {
		// Choosing the global-country entry changes nothing. Any other result is a region code,
		// shown by its display name, with its dialing code written to the code field.
		if (!selectedCountry.equalsIgnoreCase(getString(R.string.login_global_country_name))) {
			String displayCountry = new Locale("", selectedCountry).getDisplayCountry();

			countryNames.clear();
			countryNames.add(displayCountry);
			countryAdapter.notifyDataSetChanged();

			// libphonenumber region codes are upper case, so "gb" becomes "GB" and yields 44.
			int phoneCountryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(selectedCountry.toUpperCase());

			// setText fires CountryCodeWatcher, which rewrites the spinner entry again from the
			// new code.
			countryCode.setText(Integer.toString(phoneCountryCode));
		}
	}

	/**
	 * Fills in the country only on first use, while countryNames is empty, and shows progress.
	 * CountryLookupTask receives both the region code and its display name.
	 */
	public void fillCountryFromSim() {
		// user must already be set; its category decides which fields are required before any
		// validation runs.
		updateRequiredFields(user.getCategory());

		// fill country
		if (countryNames.size() == 0) {
			showProgress();

			TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			// This is the country of the current network, which Android reports in lower case. It
			// can be empty when there is no network.
			String isoCode = telephonyManager.getNetworkCountryIso();

			if (isoCode == null || isoCode.equalsIgnoreCase("")) {
				// fall back to the first known ISO country so the spinner has a selection
				isoCode = Locale.getISOCountries()[0];
			}

			String displayCountry = new Locale("", isoCode).getDisplayCountry();

			countryNames.clear();
			countryNames.add(displayCountry);
			// The name is shown at once, before CountryLookupTask runs.
			countryAdapter.notifyDataSetChanged();

			CountryLookupTask countryTask = new CountryLookupTask(this, isoCode, displayCountry);
			countryTask.execute();
		}
	}

	/**
	 * Checks fields in a fixed order and shows a dialog for the first problem only. The country
	 * check ignores required flags. Email format is checked next. Last, the number must pass
	 * isValidNumber and be MOBILE or FIXED_LINE_OR_MOBILE; a NumberParseException also counts as invalid.
	 */
	final Boolean validateDetails() {
		String str = "";
		Boolean error = false;

		// trim() makes a field of only spaces count as empty. getIsRequired lets
		// updateRequiredFields switch single checks off.
		if (firstName.getIsRequired() && (firstName.getText() == null || firstName.getText().toString().trim().length() == 0)) {
			str = getResources().getString(R.string.phone_number_verification_empty_first_name);

			error = true;
		} else if (company.getIsRequired() && (company.getText() == null || company.getText().toString().trim().length() == 0)) {
			str = getResources().getString(R.string.login_empty_company);

			error = true;
		} else if (countrySpinner.getAdapter() == null || countrySpinner.getAdapter().getItem(0) == null || countrySpinner.getAdapter().getItem(0).toString().trim().length() == 0) {
			str = getResources().getString(R.string.phone_number_verification_empty_country);

			error = true;
		} else if (countryCode.getIsRequired() && (countryCode.getText() == null || countryCode.getText().toString().trim().length() == 0)) {
			str = getResources().getString(R.string.phone_number_verification_empty_country_code);

			error = true;
		} else if (phoneNumber.getIsRequired() && (phoneNumber.getText() == null || phoneNumber.getText().toString().trim().length() == 0)) {
			str = getResources().getString(R.string.phone_number_verification_empty_number);

			error = true;
		} else if (email.getIsRequired() && (email.getText() == null || email.getText().toString().trim().length() == 0)) {
			str = getResources().getString(R.string.phone_number_verification_empty_email);

			error = true;
		}

		if (error) {
			new AlertDialog.Builder(getActivity()).setTitle("Please check your details").setMessage(str)
					.setPositiveButton(android.R.string.ok, new EmptyFieldOkListener(this))
					.setIcon(R.drawable.ic_action_warning)
					.show();

			return false;
		}

		// Format is only checked for a required email; an optional email is sent without any
		// format check.
		if (email.getIsRequired()) {
			if (!EmailValidator.isValid(email.getText().toString())) {
				str = "Please check that you have entered a valid email address";
				new AlertDialog.Builder(getActivity()).setTitle("Please check your details").setMessage(str)
						.setPositiveButton(android.R.string.ok, new InvalidEmailOkListener(this))
						.setIcon(R.drawable.ic_action_warning)
						.show();
				return false;
			}
		}

		try {

			// The leading "+" lets parse find the country code with a null default region.
			// Example: "44" and "07700900123" give "+4407700900123" for parsing.
			String phoneNumberSubmitted = "+" + countryCode.getText().toString() + phoneNumber.getText().toString();

			Phonenumber.PhoneNumber phoneNumberProto = PhoneNumberUtil.getInstance().parse(phoneNumberSubmitted, (String) null);

			PhoneNumberUtil.PhoneNumberType numberType = PhoneNumberUtil.getInstance().getNumberType(phoneNumberProto);

			// FIXED_LINE_OR_MOBILE is accepted because libphonenumber gives that type where a
			// region's fixed and mobile numbers cannot be told apart.
			if (!PhoneNumberUtil.getInstance().isValidNumber(phoneNumberProto) || !((numberType == PhoneNumberUtil.PhoneNumberType.MOBILE) || (numberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE))) {
				str = "Please check that you have entered the correct phone number";

				new AlertDialog.Builder(getActivity()).setTitle("Please check your details").setMessage(str)
						.setPositiveButton(android.R.string.ok, new InvalidPhoneNumberOkListener(this))
						.setIcon(R.drawable.ic_action_warning)
						.show();

				return false;
			} else {
				return true;
			}
		} catch (NumberParseException e) {
			AppLogger.logException(e);
			str = "Please check that you have entered the correct phone number";

			new AlertDialog.Builder(getActivity()).setTitle("Please check your details").setMessage(str)
					.setPositiveButton(android.R.string.ok, new UnparsablePhoneNumberOkListener(this))
					.setIcon(R.drawable.ic_action_warning)
					.show();

			return false;
		}
	}

	public void setUser(NAUser user) {
		this.user = user;
	}

	/**
	 * Only ever clears required flags. Category "Fashionista", compared ignoring case, makes
	 * company optional, and postcode is made optional for every category. Flags set elsewhere are
	 * left as they are.
	 */
	private void updateRequiredFields(String userCategoryID) {

		if (userCategoryID.equalsIgnoreCase("Fashionista")) {
			company.setIsRequired(false);
		}

		postcode.setIsRequired(false);
	}
}
