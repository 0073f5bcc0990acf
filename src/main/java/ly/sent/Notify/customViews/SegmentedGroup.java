/*
 * A RadioGroup that styles its child buttons as one joined segmented control. Each child gets a
 * text colour list and a checked/unchecked background, built from drawable resources chosen by its
 * position (first, middle, last or single) and tinted with tintColor. Styling runs after inflation
 * and again whenever the tint changes. Every child except the last gets a negative right margin of
 * one divider width, so adjacent borders overlap.
 */
package ly.sent.Notify.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {

    private Resources resources;

    private int tintColor;
    /**
     * Checked text colour, -1 until the two-argument setTintColor replaces it.
     */
    private int secondaryTintColor = -1;
    private int dividerWidth;


    public SegmentedGroup(Context context) {
        super(context);

        init();
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        this.resources = this.getResources();

        this.tintColor = this.resources.getColor(2131296382);

        float dividerWidthDp = 1f;
        // 1dp converted to pixels for this display and truncated to int; on a density-2 screen it
        // is 2px. It serves as both the stroke width and the overlap margin.
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerWidthDp, this.resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children declared in XML exist only after inflation finishes, so styling waits until
        // here.
        this.styleChildren();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;

        this.styleChildren();
    }

    public void setTintColor(int tintColor, int color) {
        this.tintColor = tintColor;
        this.secondaryTintColor = color;

        this.styleChildren();
    }

    private void styleChildren() {
        int childCount = super.getChildCount();
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        // A negative right margin pulls the next segment left by one divider width, so
        // neighbouring strokes overlap into a single line.
        params.setMargins(0, 0, -dividerWidth, 0);

        // With three children, child 0 takes the first pair of drawables, child 1 the middle pair
        // and child 2 the last pair. A lone child takes its own pair, and an empty group is left
        // untouched.
        if (childCount > 1) {

            super.getChildAt(0).setLayoutParams(params);
            this.styleButton(this.getChildAt(0), 2130837683, 2130837687);

            for (int i = 1; i < (childCount - 1); ++i) {
                this.styleButton(this.getChildAt(i), 2130837684, 2130837688);
                super.getChildAt(i).setLayoutParams(params);
            }

            // The last child keeps its own layout params, so nothing overlaps past the group's
            // end.
            this.styleButton(this.getChildAt(childCount - 1), 2130837685, 2130837689);
        } else if (childCount == 1) {
            this.styleButton(this.getChildAt(0), 2130837682, 2130837686);
        }
    }

    @SuppressLint("NewApi")
    private void styleButton(View child, int buttonSelected, int buttonUnselected) {

        // Order matters because the first matching state set wins, so pressed grey overrides both
        // the checked and unchecked colours.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                {android.R.attr.state_pressed},                      // pressed
                {-android.R.attr.state_pressed, -android.R.attr.state_checked},   // unchecked
                {-android.R.attr.state_pressed, android.R.attr.state_checked}    // checked
        }, new int[] {
                Color.GRAY,
                this.tintColor,
                this.secondaryTintColor
        });

        ((Button) child).setTextColor(colorStateList);

        // mutate() gives this button its own drawable state, so tinting it does not recolour other
        // users of the same resource. The casts below require both resources to be
        // GradientDrawables.
        Drawable background = this.resources.getDrawable(buttonSelected).mutate();
        Drawable backgroundUnselected = this.resources.getDrawable(buttonUnselected).mutate();

        ((GradientDrawable) background).setColor(this.tintColor);
        ((GradientDrawable) backgroundUnselected).setStroke(this.dividerWidth, this.tintColor);

        // Checked buttons get the filled tintColor shape, unchecked ones the outlined shape with a
        // divider-width tintColor stroke.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, backgroundUnselected);
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, background);

        // setBackground exists from JELLY_BEAN onward, and older versions fall back to
        // setBackgroundDrawable. The NewApi suppression covers the guarded setBackground call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            child.setBackground(stateListDrawable);
        } else {
            child.setBackgroundDrawable(stateListDrawable);
        }
    }
}
