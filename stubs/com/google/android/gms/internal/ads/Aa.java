package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ads SDK's crash reporter: {@code g} gets it for a context, {@code a} reports. */
public final class Aa {
    public final Context context;

    public Aa(Context context) {
        this.context = context;
    }

    public static Aa g(Context context) {
        return new Aa(context);
    }

    public void a(String where, Throwable error) {
        Log.e("Ads", where, error);
    }
}
