package com.google.android.gms.internal.ads;

import android.content.Context;

/** Stand-in for the ads SDK's flag table; both background-loading flags are off. */
public final class d6 {
    public static final Z5 N8 = new Z5(Boolean.FALSE);
    public static final Z5 O8 = new Z5(Boolean.FALSE);

    /** Loads the flags for the app; these have fixed values. */
    public static void a(Context context) {
    }
}
