/*
 * Supplies tab indicator and divider colors from arrays that must be set before any getter runs.
 */
package unnamed;

class ColorPalette implements TabColorProvider {

    private int[] indicatorColors;
    private int[] dividerColors;

    @Override
    public final int getIndicatorColor(int position) {
        // Positions wrap around the array: with three colors, position 4 uses index 1.
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public final int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }

    void setIndicatorColors(int... colors) {
        indicatorColors = colors;
    }

    void setDividerColors(int... colors) {
        dividerColors = colors;
    }
}
