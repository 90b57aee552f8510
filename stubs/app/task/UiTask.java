package app.task;

import android.os.Parcel;
import android.os.Parcelable;

import app.notify.VersionInfo;

/**
 * Stand-in for a class R8 merged in Google Play services, built with an int that tells its role;
 * role 3 is the creator that reads a VersionInfo back from its safe-parcel form.
 */
public final class UiTask implements Parcelable.Creator {
    public final int kind;

    public UiTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The header word is read but not checked in this stub, whereas Google Play services'
        // safe-parcel reader throws when it is not an object header.
        int header = parcel.readInt();
        int end = parcel.readInt() + parcel.dataPosition();
        String name = null;
        int fallbackVersion = 0;
        long version = -1;
        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            int size = (field >>> 16) == 0xFFFF ? parcel.readInt() : field >>> 16;
            int next = parcel.dataPosition() + size;
            switch (field & 0xFFFF) {
                case 1:
                    name = parcel.readString();
                    break;
                case 2:
                    fallbackVersion = parcel.readInt();
                    break;
                case 3:
                    version = parcel.readLong();
                    break;
            }
            parcel.setDataPosition(next);
        }
        return new VersionInfo(fallbackVersion, version, name);
    }

    @Override
    public Object[] newArray(int size) {
        return new VersionInfo[size];
    }
}
