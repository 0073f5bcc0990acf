/*
 * Receives the reply to the sign-up request sent by SubmitClickListener and decides what the phone
 * verification fragment, reached as owner.owner, does next. On success it stores the submitted
 * number under SHARED_PREF_TEMP_USER_ID and passes the request map to the listener. When the app
 * is in the background, it instead sets pendingSubmit or pendingRegister for the fragment's
 * onResume to replay. On failure or error it re-enables submit, hides progress and shows an alert.
 * Once the fragment has no activity, it shows a login-failure message through the application
 * context instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;

class SubmitRequestCallback implements DataListener {
    final SubmitClickListener owner;
    /**
     * The full number with "+" and dialing code, saved as the temporary user id.
     */
    final String tempUserId;
    /**
     * The same map that was sent. onData adds the verification result to it before passing it on.
     */
    final HashMap requestParams;

    SubmitRequestCallback(SubmitClickListener owner, String tempUserId, HashMap requestParams) {
        super();
        this.owner = owner;
        this.tempUserId = tempUserId;
        this.requestParams = requestParams;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        // The branch turns on whether a current user exists and whether the app is in the
        // foreground. Both branches do nothing once the fragment has lost its activity.
        if (ServiceLocator.getInstance().getCurrentUser() != null) {

            if (owner.owner.getActivity() != null) {
                if (NAApplication.isActivityVisible()) {
                    owner.owner.hideProgress();

                    if (owner.owner.listener != null) {
                        SharedPreferences sharedPref = owner.owner.getActivity().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefEdit = sharedPref.edit();

                        prefEdit.putString("SHARED_PREF_TEMP_USER_ID", tempUserId);
                        prefEdit.apply();

                        owner.owner.listener.onDetailsSubmitted(requestParams);
                    }
                } else {
                    // With anon_to_reg in the map, the submit is left for onResume to replay.
                    // Without it, the login success is shown at once.
                    if (requestParams.get("anon_to_reg") != null) {
                        if (!NAApplication.isActivityVisible()) {
                            owner.owner.pendingSubmit = true;
                        } else {
                            if (owner.owner.listener != null) {
                                owner.owner.listener.onDetailsSubmitted(requestParams);
                            }
                        }
                    } else {
                        LoginHandler.showLoginSuccess(owner.owner.getActivity());
                    }
                }
            }
        } else {
            // With no current user, the keyboard is hidden and the temporary id stored whether or
            // not the app is visible.
            if (owner.owner.getActivity() != null) {

                InputMethodManager imm = (InputMethodManager) owner.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.owner.getView().getWindowToken(), 0);

                SharedPreferences sharedPref = owner.owner.getActivity().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEdit = sharedPref.edit();
                prefEdit.putString("SHARED_PREF_TEMP_USER_ID", tempUserId);
                prefEdit.apply();


                if (!NAApplication.isActivityVisible()) {
                    owner.owner.pendingSubmit = true;
                } else {
                    if (owner.owner.listener != null) {
                        owner.owner.listener.onDetailsSubmitted(requestParams);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        if (owner.owner.getActivity() != null) {
            owner.owner.submitButton.setEnabled(true);

            owner.owner.hideProgress();

            // An anon_to_reg request gets the register error. A plain sign-up failure is shown as
            // a phone number problem.
            if (requestParams.get("anon_to_reg") != null) {
                new AlertDialog.Builder(owner.owner.getActivity())
                        .setTitle("Something went wrong")
                        .setMessage(R.string.login_error_register)
                        .setPositiveButton(android.R.string.ok, new RegisterFailedOkListener(this))
                        .setIcon(R.drawable.ic_action_warning)
                        .show();

            } else {
                String str = "Please check that you have entered the correct phone number";

                new AlertDialog.Builder(owner.owner.getActivity())
                        .setTitle("Something went wrong")
                        .setMessage(str)
                        .setPositiveButton(android.R.string.ok, new WrongNumberOkListener(this))
                        .setIcon(R.drawable.ic_action_warning)
                        .show();
            }
        } else {
            // Without an activity no dialog can be built, so the failure is shown through the
            // application context.
            if (NAApplication.getContext() != null) {
                LoginHandler.showLoginFailure(NAApplication.getContext(),"");
            }
        }

        return null;
    }


    @Override
    public Object onNetworkRequestError() {
        if (owner.owner.getActivity() != null) {
            owner.owner.submitButton.setEnabled(true);

            owner.owner.hideProgress();

            new AlertDialog.Builder(owner.owner.getActivity())
                    .setTitle("Something went wrong")
                    .setMessage(owner.owner.getResources().getString(2131165219))
                    .setPositiveButton(android.R.string.ok, new SubmitErrorOkListener(this))
                    .setIcon(R.drawable.ic_action_warning)
                    .show();

        } else {
            if (NAApplication.getContext() != null) {
                LoginHandler.showLoginFailure(NAApplication.getContext(),"");
            }
        }
        return null;
    }


    @Override
    public Object onData(Object data) {
        // Nothing happens without a current user and an activity. In the background, a plain
        // sign-up shows login success, and an anon_to_reg request sets pendingRegister, whose
        // replay sends newPhoneNumberVerifiedKey as true.
        if (ServiceLocator.getInstance().getCurrentUser() != null) {
            if (owner.owner.getActivity() != null) {
                if (NAApplication.isActivityVisible()) {
                    owner.owner.hideProgress();

                    if (owner.owner.listener != null) {
                        // data must be a HashMap or this cast throws ClassCastException. Only its
                        // newPhoneNumberVerifiedKey value is copied into requestParams.
                        HashMap resultMap = (HashMap) data;
                        requestParams.put(LoginHandler.newPhoneNumberVerifiedKey, resultMap.get(LoginHandler.newPhoneNumberVerifiedKey));

                        owner.owner.listener.onDetailsSubmitted(requestParams);
                    }
                } else {
                    if (requestParams.get("anon_to_reg") == null) {
                        LoginHandler.showLoginSuccess(owner.owner.getActivity());
                    } else {
                        owner.owner.pendingRegister = true;
                    }
                }
            }
        }
        return null;
    }

}
