// Stand-in for PhotoView's uk.co.senab.photoview.PhotoView (com.github.chrisbanes.photoview is not
// served). Only the members the app calls: an ImageView that reports a tap (finger up) to its
// PhotoViewAttacher.OnViewTapListener with the tap's coordinates. No pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnViewTapListener viewTapListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger-up fires at once, even at the end of a drag; PhotoView waits for a confirmed
        // single tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && viewTapListener != null) {
            viewTapListener.onViewTap(this, event.getX(), event.getY());
        }
        return true;
    }
}
