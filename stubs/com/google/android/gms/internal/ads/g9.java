package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's mediation adapter registry; nothing of it is called. */
public final class g9 {
}
