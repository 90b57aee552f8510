package com.google.android.gms.internal.ads;

import app.ads.CallbackParcel;

/** Stand-in for the ads SDK's app-open mediation callback: loaded, failed with text, failed with a parcel. */
public interface Sl {
    void D();

    void U1(String message, int code);

    void b3(CallbackParcel callbackParcel);
}
