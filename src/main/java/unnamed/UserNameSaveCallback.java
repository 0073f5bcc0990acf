/*
 * Runs after the installation save started by registerUserName; when that save failed, the
 * installation is queued with saveEventually to be retried.
 */
package unnamed;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

final class UserNameSaveCallback implements SaveCallback {



    @Override
    public void done(ParseException e) {
        if (e != null) {
            ParseInstallation.getCurrentInstallation().saveEventually();
        }
    }



}
