package t0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.v8;

/** Stand-in for the ads SDK's interstitial ad: static load {@code a}, show {@code b}. */
public abstract class a_2 {
    public static void a(Context context, String adUnit, k0.d_2 request, A0.b_2 callback) {
        // Context, unit and request are ignored; the real load uses them.
        A0.b_2.answer(callback, new v8());
    }

    /** Shows the ad: showed, impression, then dismissed (the player closes it at once). */
    public abstract void b(Activity activity);
}
