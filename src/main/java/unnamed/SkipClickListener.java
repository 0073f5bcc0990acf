/*
 * Skip-button handler on the skip-verification screen. For the Fashionista category it signs the
 * user up anonymously: it sets a random UUID as the phone number, blanks the other contact fields,
 * adds is_anonymous to the user's map and sends that map through LoginHandler.signUp while the
 * progress bar is shown. For any other category it shows a confirmation dialog whose buttons call
 * the listener's onCancel or onContinue.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class SkipClickListener implements View.OnClickListener {
    final SkipVerificationFragment owner;

    SkipClickListener(SkipVerificationFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        AlertDialog dialog;
        if(this.owner.isFashionista().booleanValue()) {
            // anonymous sign-up: a random id stands in for the phone number
            String anonymousId = UUID.randomUUID().toString();
            // The fragment's own user object is changed in place, so these values are what later
            // gets saved and passed to onSkipSuccess.
            this.owner.user.setPhoneNumber(anonymousId);
            this.owner.user.setCountry("");
            this.owner.user.setEmail("");
            this.owner.user.setLandLine("");
            this.owner.user.setName("");
            this.owner.user.setCompany("");
            Map<String, Object> userMap = this.owner.user.toMap();
            // The flag is added only to the map from toMap; it is not stored on the user object.
            userMap.put("is_anonymous", true);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.putAll(userMap);
            // Shown here and hidden by SkipRegistrationCallback on each of its four outcomes.
            this.owner.progressBar.setVisibility(View.VISIBLE);
            LoginHandler.signUp(params, new SkipRegistrationCallback(this));
        } else {
            dialog = (new AlertDialog.Builder(this.owner.getActivity())).setTitle(this.owner.getResources().getString(2131165381)).setMessage(this.owner.getResources().getString(2131165380)).setNegativeButton(this.owner.getResources().getString(2131165230), new SkipNegativeClickListener(this)).setPositiveButton(this.owner.getResources().getString(2131165234), new SkipPositiveClickListener(this)).setIcon(2130837652).show();
            // center the dialog's message text
            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        }

    }
}
