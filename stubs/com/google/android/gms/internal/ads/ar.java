package com.google.android.gms.internal.ads;

/** Stand-in for the media parser's timestamp adjuster (ads SDK); passed through, no member is called. */
public class ar {
}
