/*
 * An ImageView that derives its height from the width offered and a caller-supplied image width
 * and height, keeping that aspect ratio.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView
{
    final float density;
    private int imageWidth;
    private int imageHeight;

    public ResizableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // ImageView measures normally only when the spec sizes equal the stored image size.
        // Otherwise height is width times imageHeight over imageWidth, rounded up, so a 300px-wide
        // slot for a 640x480 image measures 300x225.
        if (width == imageWidth && height == imageHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            height = (int) Math.ceil((float)width * (float)imageHeight / (float)imageWidth);
            setMeasuredDimension(width, height);
        }
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
