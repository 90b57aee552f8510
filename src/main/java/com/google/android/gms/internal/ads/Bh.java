/*
 * Reads saved strings directly from SharedPreferences and collects int and string writes in one
 * editor that is opened on first use. Nothing here commits or applies that editor, so written
 * values reach the store only when a caller does.
 */
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;

/**
 * The game's saved settings (libGDX's AndroidPreferences), filed in this package by the shrinker.
 * Writes go to one editor that g() opens on first use; the callers apply it and clear f.
 */
public final class Bh {
    public final SharedPreferences preferences;
    public SharedPreferences.Editor f;

    public Bh(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Opens the editor once; later calls keep the one already open.
     */
    public final void g() {
        if (this.f == null) {
            this.f = this.preferences.edit();
        }
    }

    public final void m(String key, int value) {
        g();
        this.f.putInt(key, value);
    }

    public final void o(String key, String value) {
        g();
        this.f.putString(key, value);
    }

    /**
     * A key never written reads as the empty string.
     */
    public final String getString(String key) {
        // Reads only the stored values, not pending writes in f, so a string put with o is not
        // visible here until the editor is applied.
        return this.preferences.getString(key, "");
    }

    public final String j(String key) {
        return getString(key);
    }

    public final String readString(String key) {
        return getString(key);
    }
}
