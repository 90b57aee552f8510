package com.google.android.gms.internal.ads;

import app.ads.CallbackParcel;

/** Stand-in for the ads SDK's app-open callback interface. */
public interface C9 {
    void b(CallbackParcel callbackParcel);
}
