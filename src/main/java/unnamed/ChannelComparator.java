/*
 * Sorts Channel objects for display. Typed channels come before untyped ones, and "event" channels
 * come first among the typed ones. Other types are grouped alphabetically by type name. Ties at
 * each level fall back to case-insensitive display name order.
 */
package unnamed;

import java.util.Comparator;

import org.json.JSONException;

/**
 * Raw comparator, so every element must be a Channel. It orders by meta "type", then by display
 * name.
 */
public class ChannelComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        return compareItems((Channel) o1, (Channel) o2);
    }

    /**
     * Returns a negative value when o1 sorts first and a positive value when o2 does. Example: o1
     * typed "news" and o2 typed "alert" reach the last branch, where "news" compared to "alert" is
     * positive, so the alert channel sorts first.
     */
    public int compareItems(Channel o1, Channel o2) {

        int retVal;

        try {

            // A default of 1 puts o2 first. This covers o1 untyped with o2 typed, and o1 non-event
            // with o2 event.
            retVal = 1;

            if (!o1.getMeta().has("type") && !o2.getMeta().has("type")) {

                // Example: display names "Beta" and "alpha" compare positive, so "alpha" comes
                // first.
                retVal = o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());

            } else if (o1.getMeta().has("type")) {

                if (!o2.getMeta().has("type")) {
                    // A typed o1 always precedes an untyped o2.
                    retVal = -1;
                }
                //if channel types are equal compare them by their display names
                else if (o1.getMeta().getString("type").equalsIgnoreCase(o2.getMeta().getString("type"))) {
                    retVal = o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
                }
                //if event channel is o1
                else if (o1.getMeta().getString("type").equalsIgnoreCase("event")) {
                    // "event" channels sort before other types.
                    retVal = -1;
                }
                //if neither channel is an event channel
                else if (!o2.getMeta().getString("type").equalsIgnoreCase("event")) {
                    // Two different non-event types are ordered by type, so that channels of one
                    // type stay together and the order is consistent.
                    retVal = o1.getMeta().getString("type").compareToIgnoreCase(o2.getMeta().getString("type"));
                }
            }

        } catch (JSONException e) {
            // Unreadable meta makes the pair compare equal.
            retVal = 0;
        }


        return retVal;
    }
}
