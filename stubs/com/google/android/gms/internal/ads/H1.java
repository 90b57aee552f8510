package com.google.android.gms.internal.ads;

/** Stand-in for the media parser's section payload reader interface (ads SDK). */
public interface H1 {
    void g(up section);

    void d(ar timestampAdjuster, j_2 output, M1 idGenerator);
}
