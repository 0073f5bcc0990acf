package unnamed;

import android.os.AsyncTask;

import ly.sent.Notify.application.NAApplication;

/**
 * Clears the ServiceLocator cache off the main thread. There is no result, so it returns null.
 */
public class CacheClearTask extends AsyncTask<Void, Void, Void> {

    final NAApplication application;

    public CacheClearTask(NAApplication application) {
        this.application = application;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.clearCache();
        return null;

    }
}
