/*
 * Waiting screen shown after a verification message is sent, with a 120-second countdown on a
 * progress bar. onCreateView creates a RetryTimerRunnable and posts it to the fragment's handler,
 * and the runnable re-posts itself each second until the timeout dialog appears; stopTimer removes
 * it. retrySignUp resends the sign-up parameters collected through putData, and its LoginCallback
 * restarts the countdown on success. elapsedSeconds, handler, timerRunnable, progressBar and data
 * are shared with those helper classes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class VerificationWaitFragment extends Fragment {
    /**
     * Counts from 0 to 120 and always equals the progress bar's value, since the bar's max is also
     * 120.
     */
    int elapsedSeconds = 0;
    /**
     * Bound to the thread that creates the fragment, normally the main thread, so ticks run there
     * and can touch views.
     */
    final Handler handler = new Handler();
    Runnable timerRunnable;
    ProgressBar progressBar;
    /**
     * Filled through putData; it must hold phone_number as a String before a resend, because
     * LoginCallback saves that value.
     */
    HashMap<String, Object> data = new HashMap<String, Object>();
    private VerificationWaitListener listener;

    public VerificationWaitFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof VerificationWaitListener) {
            this.listener = (VerificationWaitListener)activity;
        }

    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout)inflater.inflate(2130903100, container, false);
        this.progressBar = (ProgressBar)layout.findViewById(2131427497);
        this.progressBar.setMax(120);
        this.progressBar.setProgress(0);
        // A new runnable is created for each view creation, and stopTimer removes only the one
        // currently stored.
        this.timerRunnable = new RetryTimerRunnable(this);
        this.handler.post(this.timerRunnable);
        return layout;
    }

    /**
     * Removes pending ticks so the runnable stops firing against this fragment.
     */
    public void onDestroy() {
        this.stopTimer();
        super.onDestroy();
    }

    public void stopTimer() {
        this.handler.removeCallbacks(this.timerRunnable);
    }

    public void showErrorDialog(String message) {
        // Stopping first keeps a timeout dialog from following this one.
        this.stopTimer();
        if(this.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setTitle("Something went wrong").setPositiveButton(this.getResources().getString(2131165221), new RetryClickListener(this, message)).setMessage(this.getResources().getString(2131165219)).setIcon(2130837652).show();
        }

    }

    /**
     * Resets both the bar and the counter before resending; the timer itself restarts only when
     * LoginCallback reports completion.
     */
    final void retrySignUp() {
        this.progressBar.setProgress(0);
        this.elapsedSeconds = 0;
        LoginHandler.signUp(this.data, new LoginCallback(this));
    }

    /**
     * The timer calls this at 120 only while the fragment is attached; the negative button pops
     * the back stack and the positive one resends.
     */
    public void showTimeoutDialog() {
        this.stopTimer();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("Something went wrong").setNegativeButton(this.getResources().getString(2131165218), new CancelClickListener(this)).setPositiveButton(this.getResources().getString(2131165220), new ResendClickListener(this)).setMessage("Please check if you have entered the correct number or try resending the message.").setIcon(2130837652).show();
    }

    /**
     * Merges into data, so a later value replaces an earlier one under the same key: putting
     * phone_number twice keeps the second value.
     */
    public void putData(HashMap<String, Object> values) {
        this.data.putAll(values);
    }
}
