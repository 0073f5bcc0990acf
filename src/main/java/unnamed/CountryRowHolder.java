package unnamed;

import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * Helper to track items for selectable rows.
 */
class CountryRowHolder {
    /**
     * Row views cached once per inflated row and reused through the row's tag.
     */
    public TextView nameLabel;
    public CheckedTextView codeView;
}
