package unnamed;

import android.graphics.Bitmap;

/**
 * Result of a bitmap load: the bitmap itself, or a failure with no detail.
 */
public interface BitmapCallback {
    void onFailed();
    void onLoaded(final Bitmap bitmap);
}
