// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (com.facebook.fresco needs native
// libraries that do not load on the JVM). Only the members the app calls: it is an ImageView that
// shows setImageURI(Uri) through Picasso and keeps the width/height ratio given to setAspectRatio.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SimpleDraweeView extends ImageView {

    private float aspectRatio;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        Picasso.with(getContext()).load(uri).into(this);
    }

    /**
     * Width divided by height; 0 leaves the measured size alone.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Here the height always follows the width, even when it is fixed; Fresco adjusts only a
        // side laid out as wrap_content or 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }
}
