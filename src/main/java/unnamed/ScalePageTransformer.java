package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Animation class used to actually define the page transformation of such a
 * page transition animation.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    /**
     * Method either scales the page or implements a "hide" animation.
     *
     * @param view the page view to transform.
     * @param position variable used to identify the animation stage.
     */
    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        // position is the page's offset from the current page in page widths: 0 is centred and -1
        // is one page to the left.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(view, (float) 0);
        } else if (position <= 0) { // [-1,0]
            // Fade the page out and keep it in place while it moves to the left

            ViewHelper.setAlpha(view, 1 + position);
            // Offsetting by -position * width holds the page in place while the pager scrolls it.
            // For example, -0.5 with width 1080 shifts it 540 px right. Alpha 1 + position gives
            // 0.5 there.
            ViewHelper.setTranslationX(view, -position * pageWidth);
            // Scale the page down (between 0.8 and 1)
            float scaleFactor = .8f + .19999999f * (1 - Math.abs(position));
            // Example: position -0.5 gives 0.8 + 0.2 * 0.5 = 0.9. Both axes get the same factor,
            // so the aspect ratio is kept.
            ViewHelper.setScaleX(view, scaleFactor);
            ViewHelper.setScaleY(view, scaleFactor);

        } else if (position <= 1) { // (0,1]
            // Move the page back to the center
            ViewHelper.setAlpha(view, 1f);
            // Resets translation and scale that the view may still carry from the left range.
            ViewHelper.setTranslationX(view, 0);

            ViewHelper.setScaleX(view, 1f);
            ViewHelper.setScaleY(view, 1f);

        } else { // (1,+Infinity]
            // Make all other pages hidden from the right
            ViewHelper.setAlpha(view, (float) 0);
        }
    }
}
