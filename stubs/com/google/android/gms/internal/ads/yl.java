package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's mediation adapter holder: {@code c} is the adapter's callback. */
public class yl {
    public Object c;
}
