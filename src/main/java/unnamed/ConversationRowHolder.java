package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class to enable fast layout view loading.
 */
class ConversationRowHolder {
    /**
     * Row views cached once per inflated row and reused through the row's tag.
     */
    public TextView title;
    public ImageView avatar;
    public TextView badge;
    public TextView subtitle;
    public TextView time;
}
