package com.google.android.gms.internal.ads;

/** Stand-in for the media parser's transport-stream payload reader interface (ads SDK). */
public interface N1 {
    void a(int flags, up buffer);

    void d(ar timestampAdjuster, j_2 output, M1 idGenerator);

    void e();
}
