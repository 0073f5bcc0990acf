package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for channels.
 */
public class GroupListAdapter extends ArrayAdapter<Channel> {
    private final Activity activity;
    private final List<Channel> items;
    /* currently unreferenced */
    private String unselectableTag;
    private ArrayList<String> names;

    /**
     * Constructor: instantiate a view adapter for group(channel)
     * management.
     *
     * @param activity the activity containing the view
     * @param items the data that will be added to the view.
     */
    public GroupListAdapter(Activity activity, List<Channel> items) {
        // The id passed up is used only by ArrayAdapter's own view creation. getView inflates the
        // row layout itself.
        super(activity, 2130903073, items);

        this.activity = activity;
        this.names = new ArrayList<String>();
        this.items = items;
        unselectableTag = "unselectable";
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        GroupRowHolder holder;

        // Lookups and the badge description run only when a row is first inflated. Recycled rows
        // reuse the holder stored in their tag.
        if (rowView == null) { //This view has not yet been loaded into memory.
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(2130903073, parent, false); //inflate the layout
            holder = new GroupRowHolder(); //init the view holder for the row views

            holder.title = (TextView) rowView.findViewById(2131427428);
            holder.avatar =
                    (SimpleDraweeView) rowView.findViewById(2131427427);

            // ensure that the badge has proper content description
            holder.badge = (ImageView) rowView.findViewById(2131427429);
            // The inner string is the format argument of the outer one. It is set once per
            // inflated row, since it does not depend on the channel.
            holder.badge.setContentDescription(getContext().getResources().
                    getString(2131165248, getContext().getString(2131165251)));


            holder.count = (TextView) rowView.findViewById(2131427430);
            rowView.setTag(holder);
        }


        Channel ch = items.get(position);
        holder = (GroupRowHolder) rowView.getTag();

        // define avatar image
        if (ch.getId().equalsIgnoreCase("-1")) {
            Picasso.with(getContext())
                    .load(2130837618)
                    .into(holder.avatar);
        } else {
            // A 1.0 ratio makes the drawee view square, with height equal to width.
            holder.avatar.setAspectRatio(1.0f);
            holder.avatar.setImageURI(Uri.parse(ch.getLogoUrl()));
        }
        // Set group name
        holder.title.setText(ch.getDisplayName());
        String peopleSummary =
                Integer.toString(ch.getSubscriptionCount().intValue()) + " "
                        + activity.getString(2131165249);
        // intValue() unboxes the count, so a null subscription count throws here and on the line
        // above.
        if (ch.getSubscriptionCount().intValue() < 100) {
            if (ch.getId().equalsIgnoreCase("-1")) {
                holder.count.setText(activity.getString(2131165216));
                holder.count.setVisibility(View.VISIBLE);
            } else {
                holder.count.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.count.setText(peopleSummary);
            holder.count.setVisibility(View.VISIBLE);
        }

        // hide the unread badge when the channel has no unread messages
        if (!ServiceLocator.getInstance().getMessageStore().getUnreadChannelIds(
                ServiceLocator.getInstance().getCurrentUser().getId()
        ).contains(ch.getId())) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

}
