package unnamed;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import ly.sent.Notify.application.NAApplication;

/**
 * Reports failed image loads to Crashlytics.
 */
public class ImageLoadErrorListener implements ImageLoadListener {
    final NAApplication application;

    public ImageLoadErrorListener(NAApplication application) {
        this.application = application;
    }

    @Override
    public void onLoadFailed(final DownloadDeferrer deferrer, final Uri uri, final Exception e) {

        // Only the exception is reported. The deferrer and uri are not used.
        Crashlytics.logException(e);

    }
}
