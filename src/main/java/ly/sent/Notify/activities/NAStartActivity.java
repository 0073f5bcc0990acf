package ly.sent.Notify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import unnamed.CountryCodeTask;
import unnamed.LoginClickListener;
import unnamed.LoginHandler;
import unnamed.ServiceLocator;

/**
 * Launcher: a signed-in user goes on to the main screen; otherwise the login button opens
 * NALoginActivity (request 2), and a successful login sets up the data and opens the main screen.
 */
public class NAStartActivity extends AppCompatActivity {
    public View loadingView;
    private final Handler handler = new Handler();

    public static Handler getHandler(NAStartActivity activity) {
        return activity.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CountryCodeTask(this).execute();
        if (LoginHandler.isLoggedIn()) {
            ServiceLocator.getInstance().reloadAll();
            openMainScreen();
            return;
        }
        setContentView(R.layout.activity_start);
        loadingView = findViewById(R.id.start_loading_view);
        findViewById(R.id.start_login_button).setOnClickListener(new LoginClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ServiceLocator.getInstance().initialize();
            openMainScreen();
        }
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

    private void openMainScreen() {
        startActivity(new Intent(this, MainNavigationActivity.class));
        finish();
    }
}
