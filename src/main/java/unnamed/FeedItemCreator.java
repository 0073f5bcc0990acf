/*
 * FeedItemCreator builds FeedItem objects from a Parcel through FeedItem's Parcel constructor, and
 * newArray returns a FeedItem array of the given size whose slots are all null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ly.sent.Notify.models.FeedItem;

public final class FeedItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newFeedItemArray(size);
    }

    public FeedItem fromParcel(Parcel in) {
        return new FeedItem(in);
    }

    public FeedItem[] newFeedItemArray(int size) {
        return new FeedItem[size];
    }

}
