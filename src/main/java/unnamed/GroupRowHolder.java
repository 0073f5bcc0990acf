package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Class to enable fast layout view loading.
 */
class GroupRowHolder {
    /**
     * One holder per inflated row, stored in the row's tag and reused when the row is recycled.
     */
    public SimpleDraweeView avatar; //image loaded using fresco
    public TextView title; //the title of this group
    public ImageView badge; //unread message badge
    public TextView count; //subscriber message label
}
