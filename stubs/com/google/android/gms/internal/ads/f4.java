package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.Parcel;

/** Stand-in for the ads SDK's binder stub base: a Binder for one interface descriptor. */
public abstract class f4 extends Binder {
    public f4(String descriptor) {
        attachInterface(null, descriptor);
    }

    /** Handles one transaction; false when the code is not known. */
    public abstract boolean n3(int code, Parcel data, Parcel reply);
}
