/*
 * Reports the exception of each failed Picasso image load to Crashlytics and ignores the Picasso
 * instance and the URI.
 */
package unnamed;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import ly.sent.Notify.application.NAApplication;

public class ImageLoadErrorListener implements Picasso.Listener {
    final NAApplication application;

    public ImageLoadErrorListener(NAApplication application) {
        this.application = application;
    }

    @Override
    public void onImageLoadFailed(final Picasso deferrer, final Uri uri, final Exception e) {

        Crashlytics.logException(e);

    }
}
