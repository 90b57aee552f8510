package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's initialization listener binder, built for the settings manager. */
public final class fk {
    public final int kind;
    public final q0.B0 manager;

    public fk(int kind, q0.B0 manager) {
        this.kind = kind;
        this.manager = manager;
    }
}
