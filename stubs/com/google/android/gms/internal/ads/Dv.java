package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play services' to-string helper: "Name{key=value, key=value}". */
public final class Dv {
    public final Object instance;
    public final List<String> parts = new ArrayList<>();

    public Dv(Object instance) {
        this.instance = instance;
    }

    public final void f(String name, Object value) {
        this.parts.add(name + "=" + value);
    }

    @Override
    public final String toString() {
        return this.instance.getClass().getSimpleName() + "{" + String.join(", ", this.parts) + "}";
    }
}
