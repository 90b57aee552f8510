package com.google.android.gms.internal.ads;

/** Stand-in for the media parser's track id generator (ads SDK); passed through, no member is called. */
public class M1 {
}
