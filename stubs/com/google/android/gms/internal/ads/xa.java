package com.google.android.gms.internal.ads;

import android.content.Context;

/** Stand-in for the ads SDK's ad loader for one unit; {@code L} starts the load for a listener. */
public final class xa {
    public final int kind;
    public final Context context;
    public final String unitId;

    public xa(int kind, Context context, String unitId) {
        this.kind = kind;
        this.context = context;
        this.unitId = unitId;
    }

    public void L(fD listener) {
        listener.a(this);
    }
}
