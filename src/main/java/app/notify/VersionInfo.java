/*
 * A Parcelable pair of a name and a version number, where a version of -1 defers to a separate
 * fallback version. Equality, hashing, the string form and the parcel all use getVersion rather
 * than the raw field, so two instances match when their names match and their effective versions
 * agree.
 */
package app.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Dv;

import gl.GlState;
import model.BaseParcelable;
import app.task.UiTask;

import java.util.Arrays;

public final class VersionInfo extends BaseParcelable {
    public static final Parcelable.Creator<VersionInfo> CREATOR = new UiTask(3);
    public final String name;
    public final int fallbackVersion;
    public final long version;

    public VersionInfo(int fallbackVersion, long version, String name) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.version = version;
    }

    /**
     * A name-only instance gets version 1, so its fallback of -1 is never read.
     */
    public VersionInfo(String name) {
        this.name = name;
        this.version = 1L;
        this.fallbackVersion = -1;
    }

    public final long getVersion() {
        long version = this.version;
        // For example version -1 with fallbackVersion 5 yields 5; version 7 yields 7 whatever the
        // fallback.
        return version == -1 ? this.fallbackVersion : version;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof VersionInfo) {
            VersionInfo versionInfo = (VersionInfo) obj;
            String name = this.name;
            if ((name != null && name.equals(versionInfo.name)) || (name == null && versionInfo.name == null)) {
                if (getVersion() == versionInfo.getVersion()) return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    public final String toString() {
        Dv dv = new Dv(this);
        dv.f("name", this.name);
        dv.f("version", Long.valueOf(getVersion()));
        return dv.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int header = GlState.beginObjectHeader(parcel, 20293);
        GlState.writeString(parcel, 1, this.name);
        GlState.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.fallbackVersion);
        // Writes the effective version, so a raw -1 goes out as the fallback value.
        long version = getVersion();
        GlState.writeHeader(parcel, 3, 8);
        parcel.writeLong(version);
        GlState.finishObjectHeader(parcel, header);
    }
}
