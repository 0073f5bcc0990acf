package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class to enable fast layout view loading.
 */
class IconRowHolder {
    /**
     * Row views cached once per inflated row and reused through the row's tag.
     */
    public TextView label;
    public ImageView icon;
}
