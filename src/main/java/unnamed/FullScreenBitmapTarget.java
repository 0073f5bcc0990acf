/*
 * Adapts a Picasso load to a BitmapCallback. A loaded bitmap goes to onLoaded. A failure is logged
 * at verbose level and reported through onFailed. A null callback is allowed, and the results are
 * then dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FullScreenBitmapTarget implements Target {

    final private BitmapCallback callback;

    public FullScreenBitmapTarget(final BitmapCallback callback) {
        this.callback = callback;

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        if (callback != null) {
            callback.onLoaded(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(final Drawable drawable) {

        AppLogger.log(Log.VERBOSE, "FullScreenBitmapTarget", "Bitmap load failed");

        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * The placeholder drawable is ignored, so nothing changes while the load is running.
     */
    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
