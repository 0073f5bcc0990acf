package ly.sent.Notify.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.fragments.NACountryPickerFragment;

/**
 * Hosts NACountryPickerFragment, which returns the picked ISO code under "Selected Country". The
 * incoming "Selected Country" (a display name) ticks its row.
 */
public class NACountryPickerActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.country_picker_container, new NACountryPickerFragment())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NACountryPickerFragment fragment = (NACountryPickerFragment) getSupportFragmentManager().findFragmentById(R.id.country_picker_container);
        fragment.selectCountry(getIntent().getStringExtra("Selected Country"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NAApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NAApplication.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
