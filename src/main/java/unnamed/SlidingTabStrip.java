/*
 * Horizontal row of tab title views that draws a thick indicator under the selected tab, a thin
 * border along the bottom edge and short vertical dividers between titles. Colors come from a
 * custom TabColorProvider when one is set, and otherwise from an internal ColorPalette; setting
 * palette colors removes the custom provider. setScrollPosition stores the selected index and the
 * fraction of the way to the next tab, and onDraw uses both to slide the indicator between two
 * tabs and blend its color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {

    private final int borderThickness;
    private final Paint borderPaint;
    private final int borderColor;

    private final int indicatorHeight;
    private final Paint indicatorPaint;

    private final float dividerHeightRatio;
    private final Paint dividerPaint;

    private TabColorProvider colorProvider;

    private final ColorPalette colorPalette;

    private int selectedPosition;
    private float selectedOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout normally skips onDraw; turning drawing on lets the indicator, border and
        // dividers appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The border and divider colors are built from the theme's foreground color with a low
        // fixed alpha.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        borderColor = withAlpha(themeForegroundColor, (byte)38);

        colorPalette = new ColorPalette();
        // By default the palette holds one indicator color and one divider color, so every
        // position gets the same ones.
        colorPalette.setIndicatorColors(0xFF33B5E5);
        colorPalette.setDividerColors(withAlpha(themeForegroundColor, (byte)32));

        // Sizes are given in dp and converted to pixels: at density 2.0 the border is 4 px and the
        // indicator 12 px.
        borderThickness = (int) (2 * density);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);

        indicatorHeight = (int) (6 * density);
        indicatorPaint = new Paint();

        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    public void setColorProvider(TabColorProvider colorProvider) {
        this.colorProvider = colorProvider;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom color provider is removed
        colorProvider = null;
        colorPalette.setIndicatorColors(colors);
        invalidate();
    }

    public void setDividerColors(int... colors) {
        // Make sure that the custom color provider is removed
        colorProvider = null;
        colorPalette.setDividerColors(colors);
        invalidate();
    }

    public void setScrollPosition(int position, float positionOffset) {
        // Redraws so the indicator follows; position is the tab on the left and offset the
        // fraction moved toward the next tab.
        selectedPosition = position;
        selectedOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The ratio is clamped to 0..1 before scaling: at a height of 48 px and ratio 0.5,
        // dividers are 24 px tall.
        final int dividerHeightPx =
                (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);

        // A custom provider, when set, takes over from the palette for both the indicator and the
        // dividers.
        final TabColorProvider tabColorizer = (colorProvider != null)
                ? colorProvider
                : colorPalette;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only while partway toward a following tab; the last tab has none, so
            // there the indicator stays put.
            if ((selectedOffset > 0f) && (selectedPosition < (getChildCount() - 1))) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next color is weighted by the offset: red channels of 200 next and 100
                    // current at offset 0.25 give 125.
                    color = blendColors(nextColor, color, selectedOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Edges blend linearly: left 0, next left 100 and offset 0.25 give 25.
                left = (int) (selectedOffset * nextTitle.getLeft() +
                        (1.0f - selectedOffset) * left);
                right = (int) (selectedOffset * nextTitle.getRight() +
                        (1.0f - selectedOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorHeight, right,
                    height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, getHeight() - borderThickness, getWidth(), getHeight(), borderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // Draws one divider fewer than there are titles, at the right edge of every title except
        // the last.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code toColor} and {@code fromColor} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code toColor}, 0.5 will give an even blend,
     *              0.0 will return {@code fromColor}.
     */
    private static int blendColors(int toColor, int fromColor, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(toColor) * ratio) + (Color.red(fromColor) * inverseRatio);
        float g = (Color.green(toColor) * ratio) + (Color.green(fromColor) * inverseRatio);
        float b = (Color.blue(toColor) * ratio) + (Color.blue(fromColor) * inverseRatio);
        // Color.rgb gives an opaque result, so any alpha in the inputs is dropped; channel values
        // are truncated.
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
