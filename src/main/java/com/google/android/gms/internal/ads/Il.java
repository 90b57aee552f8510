/*
 * Dispatches incoming Parcel calls by code to the Sl object kept in d.c. Code 2 calls D. Code 3
 * reads a string and calls U1 with it and 0. Code 4 reads a CallbackParcel and passes it on
 * through b.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;

import app.ads.CallbackParcel;

public final class Il extends f4 implements C9 {
    public final yl d;

    public Il(yl adapter) {
        super("com.google.android.gms.ads.internal.mediation.client.rtb.IAppOpenCallback");
        this.d = adapter;
    }

    @Override
    public final void b(CallbackParcel callbackParcel) {
        ((Sl) this.d.c).b3(callbackParcel);
    }

    @Override
    public final boolean n3(int code, Parcel parcel, Parcel reply) {
        if (code != 2) {
            if (code != 3) {
                if (code != 4) {
                    // Unknown codes return false and leave reply untouched.
                    return false;
                }
                CallbackParcel callbackParcel = (CallbackParcel) g4.a(parcel, CallbackParcel.CREATOR);
                g4.b(parcel);
                b(callbackParcel);
            } else {
                String value = parcel.readString();
                g4.b(parcel);
                ((Sl) this.d.c).U1(value, 0);
            }
        } else {
            ((Sl) this.d.c).D();
        }
        // This is written only after a handled code has been forwarded.
        reply.writeNoException();
        return true;
    }
}
