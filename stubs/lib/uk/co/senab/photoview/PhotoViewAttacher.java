// Stand-in for PhotoView's uk.co.senab.photoview.PhotoViewAttacher (not served): only its
// OnViewTapListener interface, which PhotoView (stand-in) calls on a tap.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
