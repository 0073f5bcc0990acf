// Stand-in for com.facebook.CallbackManager of the Facebook Android SDK (not on the class path):
// hands activity results to the Facebook callbacks registered for their request codes.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /**
     * Returns true when a registered callback handled the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        /**
         * The app registers no Facebook callbacks (the share dialog of this stand-in reports no
         * result), so the manager handles no result.
         */
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
