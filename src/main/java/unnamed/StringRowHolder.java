package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a selectable string row.
 */
class StringRowHolder {
    /**
     * Cached row views, filled once per inflated row and kept in the row's tag.
     */
    public TextView label;
    public LinearLayout container;
}
