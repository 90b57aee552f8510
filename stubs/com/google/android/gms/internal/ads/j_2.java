package com.google.android.gms.internal.ads;

/** Stand-in for the media parser's extractor output (ads SDK); passed through, no member is called. */
public class j_2 {
}
