package model;

import android.os.Parcelable;

/** Stand-in for Google Play services' safe-parcelable base class. */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
