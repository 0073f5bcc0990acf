package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Simple selectable array adapter for any string.
 */
public class SelectableStringAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final List<String> items;
    /**
     * Starts at 0, so the first row shows as selected until changed. A value of -1 means no row is
     * selected.
     */
    private int selectedPosition = 0;

    /**
     * Constructor: instantiate a selectable string adapter.
     *
     * @param activity the activity that implements this adapter.
     * @param items the collection of strings that can be selected
     */
    public SelectableStringAdapter(final Activity activity,
                                   final List<String> items) {
        // The id passed up is used only by ArrayAdapter's own view creation. The getView below
        // inflates its own layout.
        super(activity, 2130903073, items);

        this.activity = activity;
        this.items = items;
    }


    /**
     * Retrieve the selected position.
     *
     * @return the selected position
     */
    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Set the selected position
     *
     * @param value the value to set the position to
     */
    public void setSelectedPosition(int value) {
        // There is no range check. Any value outside 0 to count-1, including -1, leaves every row
        // unselected.
        selectedPosition = value;
        //repaint the list.
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        StringRowHolder holder;


        // Only newly inflated rows get a holder. Recycled rows reuse the one in their tag, so the
        // findViewById lookups run once per row.
        if (rowView == null) { //This view has not yet been loaded into memory.
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(2130903070, null); //inflate the layout
            holder = new StringRowHolder(); //init the view holder for the row views
            holder.label = (TextView) rowView.findViewById(2131427424);
            holder.container =
                    (LinearLayout) rowView.findViewById(2131427423);
            rowView.setTag(holder);
        }


        String name = items.get(position);
        holder = (StringRowHolder) rowView.getTag();
        holder.label.setText(name);

        // define the row background
        if ((this.selectedPosition != -1) && (position == this.selectedPosition)) {
            // selected
            holder.container.setBackgroundColor(
                    activity.getResources().getColor(2131296386)
            );
        } else {
            // Every row gets a background in one branch or the other, so a recycled row never
            // keeps the selected colour.
            holder.container.setBackgroundColor(
                    activity.getResources().getColor(2131296385));
        }

        return rowView;
    }


}
