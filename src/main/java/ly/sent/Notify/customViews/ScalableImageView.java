/*
 * An ImageView that, once it has a drawable, takes the full width offered by the measure spec and
 * derives its height from the drawable's intrinsic aspect ratio.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScalableImageView extends ImageView
{
    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if(d != null){
            // keep the drawable's aspect ratio at the available width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer arithmetic, multiplying before dividing: a 400x300 drawable in a 1080px slot
            // gives 300*1080/400 = 810.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
