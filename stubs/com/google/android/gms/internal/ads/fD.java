package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's load listener: {@code a} receives the loader that serves it. */
public abstract class fD {
    public abstract void a(xa loader);
}
