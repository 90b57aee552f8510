package com.google.android.gms.internal.ads;

import android.util.Log;

/** Stand-in for the ads SDK's logger. */
public final class P9 {
    public static void j(String message) {
        Log.i("Ads", message);
    }

    public static void m(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void p(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void q(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
