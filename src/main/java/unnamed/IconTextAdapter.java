package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List view adapter for handling composite text-icon data.
 */
public class IconTextAdapter extends ArrayAdapter<NamedCounter> {
    private final Activity activity;
    private final List<NamedCounter> items;

    /**
     * Constructor: instantiate an icon - text view adapter.
     *
     * @param activity the activity that contains the list view (used to
     *                 set the layout).
     * @param items    the data to load within the list view
     */
    public IconTextAdapter(Activity activity, List<NamedCounter> items) {
        // The id passed up is used only by ArrayAdapter's own view creation. getView inflates the
        // same layout id into the parent.
        super(activity, 2130903080, items);

        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        IconRowHolder holder;

        // Lookups run only when a row is first inflated. Recycled rows reuse the holder stored in
        // their tag.
        if (rowView == null) { //This view has not yet been loaded into memory.
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(2130903080, parent, false); //inflate the layout
            holder = new IconRowHolder(); //init the view holder for the row views

            holder.label = (TextView) rowView.findViewById(2131427447);
            holder.icon = (ImageView) rowView.findViewById(2131427446);
            rowView.setTag(holder);
        }

        NamedCounter val = items.get(position);
        holder = (IconRowHolder) rowView.getTag();
        holder.label.setText(val.getName());
        // The count is used as a drawable resource id, so it must hold a valid id rather than a
        // number meant for display.
        holder.icon.setImageResource(val.getCount());
        return rowView;
    }

}
