/*
 * Screen that offers to skip phone verification or to continue to it, for a user handed in through
 * setUser. The user survives recreation as the USER parcelable in the saved state, which is read
 * back in onCreate, onCreateView and onActivityCreated. The skip and continue buttons get
 * SkipClickListener and ContinueClickListener; these, and the callbacks they create, read
 * listener, user and progressBar directly and report to the host activity when it implements
 * SkipVerificationListener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ly.sent.Notify.models.NAUser;

public class SkipVerificationFragment extends Fragment {
    /**
     * Set only when the host implements SkipVerificationListener; otherwise it stays null and the
     * button handlers skip their callbacks.
     */
    SkipVerificationListener listener;
    NAUser user;
    ProgressBar progressBar;

    public SkipVerificationFragment() {
    }

    public void setUser(NAUser user) {
        this.user = user;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof SkipVerificationListener) {
            this.listener = (SkipVerificationListener)activity;
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            this.user = (NAUser)savedInstanceState.getParcelable("USER");
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            this.user = (NAUser)savedInstanceState.getParcelable("USER");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.user = (NAUser)savedInstanceState.getParcelable("USER");
        }

        RelativeLayout layout = (RelativeLayout)this.getActivity().getLayoutInflater().inflate(2130903099, container, false);
        Button skipButton = (Button)layout.findViewById(2131427494);
        Button continueButton = (Button)layout.findViewById(2131427495);
        this.progressBar = (ProgressBar)layout.findViewById(2131427496);
        skipButton.setOnClickListener(new SkipClickListener(this));
        continueButton.setOnClickListener(new ContinueClickListener(this));
        return layout;
    }

    /**
     * Hides any spinner left by a sign-up still in progress when the screen leaves the foreground.
     */
    public void onPause() {
        super.onPause();
        if(this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        // A null user is only logged; putParcelable then stores null, and restoring yields a null
        // user.
        if(this.user == null) {
            AppLogger.log(Log.VERBOSE, "NASkipVerificationFragment", "User is null");
        }

        outState.putParcelable("USER", this.user);
        super.onSaveInstanceState(outState);
    }

    /**
     * Alert with a single OK button that just closes it; the message comes before the title in the
     * parameters.
     */
    public void showDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new NoOpDialogListener(this)).setIcon(2130837652).show();
    }

    /**
     * Case-insensitive, so "fashionista" also matches; needs a non-null user that has a category
     * set.
     */
    public Boolean isFashionista() {
        return Boolean.valueOf(this.user.getCategory().equalsIgnoreCase("Fashionista"));
    }
}
