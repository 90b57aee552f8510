package com.google.android.gms.internal.ads;

/** Stand-in for one of the ads SDK's flags, with its value. */
public final class Z5 {
    public final Object value;

    public Z5(Object value) {
        this.value = value;
    }
}
