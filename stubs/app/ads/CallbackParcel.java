package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the ads SDK's error parcel handed to an app-open callback: a code and a message. */
public final class CallbackParcel implements Parcelable {
    public final int code;
    public final String message;

    public CallbackParcel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static final Parcelable.Creator<CallbackParcel> CREATOR = new Parcelable.Creator<CallbackParcel>() {
        @Override
        public CallbackParcel createFromParcel(Parcel parcel) {
            return new CallbackParcel(parcel.readInt(), parcel.readString());
        }

        @Override
        public CallbackParcel[] newArray(int size) {
            return new CallbackParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeString(this.message);
    }
}
