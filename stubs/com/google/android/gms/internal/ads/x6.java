package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's client-side switches; {@code o()} reads one. All are off. */
public final class x6 {
    public static final x6 a = new x6(false);
    public static final x6 b = new x6(false);
    public static final x6 j = new x6(false);
    public final boolean on;

    public x6(boolean on) {
        this.on = on;
    }

    public Object o() {
        return Boolean.valueOf(this.on);
    }
}
