package com.google.android.gms.internal.ads;

/**
 * Stand-in for the media parser's parsable byte array (bundled in the ads SDK), under the name
 * this code calls it: data {@code a}, read position {@code b}, limit {@code c}.
 */
public final class up {
    public byte[] a;
    public int b;
    public int c;

    public up(int length) {
        this.a = new byte[length];
        this.c = length;
    }

    /** Bytes left between the position and the limit. */
    public final int h() {
        return this.c - this.b;
    }

    public final void e(int position) {
        // Unlike ParsableByteArray, e, d and f skip the library's range checks.
        this.b = position;
    }

    public final void d(int limit) {
        this.c = limit;
    }

    public final void f(int count) {
        this.b += count;
    }

    public final int o() {
        return this.a[this.b++] & 0xFF;
    }

    public final void a(byte[] target, int offset, int length) {
        System.arraycopy(this.a, this.b, target, offset, length);
        this.b += length;
    }
}
