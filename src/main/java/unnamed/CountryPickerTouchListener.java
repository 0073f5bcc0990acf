/*
 * Turns a tap on the country spinner into a launch of the country picker activity. It passes the
 * currently shown country as the "Selected Country" extra, with request code 1, which the
 * fragment's onActivityResult handles. A gesture counts as a tap until the finger moves more than
 * touchSlop on either axis.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ly.sent.Notify.activities.NACountryPickerActivity;

class CountryPickerTouchListener implements View.OnTouchListener {
    final PhoneVerificationFragment owner;
    private final float touchSlop;

    private boolean isTap;
    private float startX;
    private float startY;

    CountryPickerTouchListener(PhoneVerificationFragment owner) {
        super();
        this.owner = owner;
        // A fixed 10 in the raw event coordinates, which are pixels, so the allowance is not
        // scaled by screen density.
        touchSlop = 10.0F;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                isTap = true;
                break;

            // CANCEL is handled like UP, so a cancelled gesture that never moved still opens the
            // picker.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isTap) {
                    AppLogger.log(Log.VERBOSE, "NAPhoneNumberVerificationFragment", "click");

                    if (owner.countrySpinner.getAdapter() != null) {
                        Intent i = new Intent(owner.getActivity(), NACountryPickerActivity.class);

                        i.putExtra("Selected Country", (String) owner.countrySpinner.getAdapter().getItem(0));
                        owner.startActivityForResult(i, 1);
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (isTap) {
                    if (Math.abs(startX - event.getX()) > touchSlop || Math.abs(startY - event.getY()) > touchSlop) {
                        isTap = false;
                    }
                }
                break;
        }

        // Returning true consumes every event, so the spinner's own touch handling never runs and
        // only the picker activity is used.
        return true;
    }
}
