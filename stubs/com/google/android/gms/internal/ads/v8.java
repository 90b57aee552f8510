package com.google.android.gms.internal.ads;

import android.app.Activity;

/** Stand-in for the ads SDK's interstitial implementation; {@code c} holds its content callback. */
public final class v8 extends t0.a_2 {
    public final q0.J_2 c = new q0.J_2();

    @Override
    public void b(Activity activity) {
        // Shows nothing, unlike the SDK; the callbacks run at once.
        q0.s_2 wrapper = this.c.listener;
        if (wrapper != null && wrapper.callback != null) {
            wrapper.callback.e();
            wrapper.callback.c();
            wrapper.callback.a();
        }
    }
}
