package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's mediation interstitial listener; {@code e} is its binder (an n9). */
public class Yo {
    public Object e;
}
