package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** Stand-in for the ads SDK's mediation adapter listener: c closed, n opened. */
public interface n9 {
    void c() throws RemoteException;

    void n() throws RemoteException;
}
