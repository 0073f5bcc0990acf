/*
 * An Android Parcelable creator that rebuilds an NAUser from a Parcel through NAUser's Parcel
 * constructor and allocates NAUser arrays; the untyped Creator methods delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ly.sent.Notify.models.NAUser;

/**
 * Parcelable creator for NAUser.
 */
public final class NAUserCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createUser(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newUserArray(size);
    }

    public NAUser createUser(Parcel source) {
        return new NAUser(source);
    }

    public NAUser[] newUserArray(int size) {
        return new NAUser[size];
    }
}
