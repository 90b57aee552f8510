package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import game.MusicListener;

/** Stand-in for the ads SDK's rewarded ad: static load {@code a}, show {@code b}, callbacks in {@code c.d}. */
public final class ub {
    public final Callbacks c = new Callbacks();

    public static final class Callbacks {
        public k0.r_2 d;
    }

    public static void a(Context context, String adUnit, k0.d_2 request, A0.b_2 callback) {
        A0.b_2.answer(callback, new ub());
    }

    /** Shows the ad: showed, impression, the reward (the player watches it to the end), dismissed. */
    public void b(Activity activity, MusicListener rewardListener) {
        // Nothing is shown, unlike the SDK: every callback runs inside this call, before it
        // returns.
        k0.r_2 callback = this.c.d;
        if (callback != null) {
            callback.e();
            callback.c();
        }
        rewardListener.onUserEarnedReward();
        if (callback != null) {
            callback.a();
        }
    }
}
