/*
 * Adapts a list of channel summaries into conversation rows, each showing name, last message,
 * logo, an unread badge and a relative time of the last message. getView recycles row views
 * through a ConversationRowHolder stored as the row's tag, so the findViewById lookups run only
 * when a row is first inflated. It then fills the holder from the ChannelSummary at that position
 * and calls formatRelativeTime. That method turns a timestamp into a localized "time ago" string
 * using the largest whole unit that has elapsed.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

import java.util.List;

/**
 * List View adapter for how the conversations are formatted together.
 */
public class ConversationAdapter extends ArrayAdapter<ChannelSummary> {
    private final Activity activity;
    private final List<ChannelSummary> items;

    /**
     * Constructor: instantiate a conversation adapter.
     *
     * @param activity the activity that contains the view using this adapter.
     * @param items    the channel summary data that is to be added to the view.
     */
    public ConversationAdapter(Activity activity, List<ChannelSummary> items) {
        // The same layout resource id is inflated in getView, so ArrayAdapter and the custom rows
        // agree on the row layout.
        super(activity, 2130903077, items);

        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ConversationRowHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its holder built; recycled rows skip this block and reuse the tagged holder.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(
                    2130903077,
                    parent,
                    false
            );

            holder = new ConversationRowHolder();


            holder.avatar = (ImageView) rowView.findViewById(2131427438);
            holder.title = (TextView) rowView.findViewById(2131427439);

            holder.badge = (TextView) rowView.findViewById(2131427440);

            holder.subtitle = (TextView) rowView.findViewById(2131427441);
            rowView.setTag(holder);
            holder.time = (TextView) rowView.findViewById(2131427442);
        }

        ChannelSummary ch = items.get(position);
        // The holder is always read back from the tag, so the new-row and recycled-row paths both
        // end up with the same holder reference.
        holder = (ConversationRowHolder) rowView.getTag();

        holder.title.setText(ch.getChannelName());
        holder.subtitle.setText(ch.getLastMessage());
        // Picasso's fit() defers loading until the avatar view has been measured, then scales the
        // image to that size.
        Picasso.with(getContext())
                .load(ch.getLogoUrl())
                .fit()
                .into(holder.avatar);

        if (ch.getUnreadCount() > 0) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // The count text is set even when the badge is hidden, so a recycled row never shows a
        // stale count once it becomes visible again.
        holder.badge.setText(String.valueOf(ch.getUnreadCount()));
        holder.time.setText(formatRelativeTime(ch.getLastMessageDate()));
        return rowView;
    }


    // Timestamps below this value are in seconds and get converted to milliseconds.
    private String formatRelativeTime(final Long timestamp) {
        String result = "";
        Long fixedTimestamp = timestamp;

        if (timestamp < 1000000000000L) {
            // For example, 1,400,000,000 is below the threshold and becomes 1,400,000,000,000
            // milliseconds. A null timestamp throws a NullPointerException when unboxed in the
            // comparison above.
            fixedTimestamp = timestamp * 1000;
        }

        // Every unit below is measured against this one captured instant, so all the checks agree
        // on what "now" is.
        DateTime now = DateTime.now();
        Years elapsedYears =
                Years.yearsBetween(new DateTime(fixedTimestamp), now);
        Resources resources = activity.getResources();

        int elapsed = elapsedYears.getYears();

        // Only the first whole unit with a positive count is used, checked in the order years,
        // months, weeks, days, hours. For example, a message 10 days old has 0 years and 0 months,
        // but 1 week, so it is shown as one week.
        if(elapsed > 0) {
            result = resources.getString(
                    2131165390,
                    resources.getQuantityString(2131558404, elapsed, elapsed));
        }
        else{
            Months elapsedMonths =
                    Months.monthsBetween(new DateTime(fixedTimestamp), now);
            elapsed = elapsedMonths.getMonths();

            if(elapsed > 0) {
                result = resources.getString(
                        2131165390,
                        resources.getQuantityString(2131558403, elapsed, elapsed));
            }
            else {
                Weeks elapsedWeeks =
                        Weeks.weeksBetween(new DateTime(fixedTimestamp), now);
                elapsed = elapsedWeeks.getWeeks();
                if (elapsed > 0) {
                    result = resources.getString(
                            2131165390,
                            resources.getQuantityString(2131558400, elapsed, elapsed));
                } else {
                    result = "";
                    Days elapsedDays =
                            Days.daysBetween(new DateTime(fixedTimestamp), now);
                    elapsed = elapsedDays.getDays();

                    if(elapsed > 0) {
                        result = resources.getString(
                                2131165390,
                                resources.getQuantityString(2131558401, elapsed, elapsed));
                    }
                    else{
                        Hours hours =
                                Hours.hoursBetween(new DateTime(fixedTimestamp), now);
                        elapsed = hours.getHours();


                        if(elapsed > 0) {
                            // The quantity string supplies the plural form for the count, and it
                            // is passed as the argument of the outer format string.
                            result = resources.getString(
                                    2131165390,
                                    resources.getQuantityString(2131558402, elapsed, elapsed));
                        }
                    }
                }
            }
        }
        // An empty string comes back when less than one hour has passed, or when the timestamp
        // lies in the future, because every count is then zero or negative.
        return result;
    }
}
