package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/** Stand-in for the ads SDK's binder stub base: a Binder for one interface descriptor. */
public abstract class f4 extends Binder {
    public f4(String descriptor) {
        attachInterface(null, descriptor);
    }

    /** Handles one transaction; false when the code is not known. */
    public abstract boolean n3(int code, Parcel data, Parcel reply);

    /** A transaction sent with this interface's token goes to n3; codes it doesn't know go to Binder's own. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Unlike generated AIDL stubs, every code must carry the token, including Binder's own
        // interface query.
        data.enforceInterface(getInterfaceDescriptor());
        return n3(code, data, reply) || super.onTransact(code, data, reply, flags);
    }
}
