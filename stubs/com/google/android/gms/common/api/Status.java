package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: code {@code e} and message {@code f}. */
public final class Status {
    public final int e;
    public final String f;

    public Status(int code, String message) {
        this.e = code;
        this.f = message;
    }
}
