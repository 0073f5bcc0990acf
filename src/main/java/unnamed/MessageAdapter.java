package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ly.sent.Notify.customViews.NAMessageContentView;

/**
 * Adapter to display the messages within a particular conversation.
 */
public class MessageAdapter extends ArrayAdapter<ChatMessage> {
    private final Activity activity;
    private final List<ChatMessage> items;


    /**
     * Constructor: instantiate the message adapter.
     *
     * @param activity the activity which uses this adapter.
     * @param items    the messages to show within the activity.
     */
    public MessageAdapter(final Activity activity,
                          final List<ChatMessage> items) {
        // The id passed up differs from the layout getView inflates. ArrayAdapter uses it only for
        // its own view creation, which getView replaces.
        super(activity, 2130903073, items);

        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        MessageRowHolder holder;

        if (rowView == null) { //This view has not yet been loaded into memory.
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(2130903109, parent, false); //inflate the layout
            holder = new MessageRowHolder(); //init the view holder for the row views


            holder.messageView = (NAMessageContentView) rowView.findViewById(2131427533);
            rowView.setTag(holder);
        }


        ChatMessage message = items.get(position);
        holder = (MessageRowHolder) rowView.getTag();
        // All rendering is delegated to the content view. It gets the message on every bind,
        // including for recycled rows.
        holder.messageView.setMessage(message);

        return rowView;
    }
}
