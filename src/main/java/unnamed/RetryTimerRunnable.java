/*
 * One-second tick of the verification countdown: it advances elapsedSeconds and the progress bar
 * up to 120, then stops and reports a timeout.
 */
package unnamed;

import ly.sent.Notify.application.NAApplication;

class RetryTimerRunnable implements Runnable {
    final VerificationWaitFragment owner;

    RetryTimerRunnable(VerificationWaitFragment owner) {
        this.owner = owner;
    }

    public void run() {
        // Starting from 0, the counter goes 1, 2, … 120, one step per second. The next run takes
        // the timeout branch: it shows the dialog if the fragment is attached, and otherwise
        // reports a login failure through the application context.
        if(this.owner.elapsedSeconds != 120) {
            ++this.owner.elapsedSeconds;
            this.owner.progressBar.setProgress(this.owner.elapsedSeconds);
            this.owner.handler.postDelayed(this, 1000L);
        } else {
            this.owner.handler.removeCallbacks(this);
            if(this.owner.getActivity() != null) {
                this.owner.showTimeoutDialog();
            } else {
                LoginHandler.showLoginFailure(NAApplication.getContext(), "");
            }
        }

    }
}
