/*
 * Load callback for interstitial ads. On failure (b), the manager's interstitial field is set to
 * null. On success (d), the ad is stored, interstitialLoaded is set, and a mode 0 AdEventListener
 * is registered with the ad's client, so that its close event posts the next interstitial load.
 */
package game;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.P9;
import com.google.android.gms.internal.ads.v8;

import q0.J_2;

public final class InterstitialLoadCallback extends A0.b_2 {
    public final AdLoadTask loadTask;

    public InterstitialLoadCallback(AdLoadTask adLoadTask) {
        this.loadTask = adLoadTask;
    }

    @Override
    public final void b(k0.i_2 error) {
        loadTask.manager.interstitial = null;
    }

    @Override
    public final void d(Object obj) {
        t0.a_2 ad = (t0.a_2) obj;
        AdManager adManager = loadTask.manager;
        adManager.interstitial = ad;
        adManager.interstitialLoaded = true;
        v8 adImpl = (v8) ad;
        adImpl.getClass();
        try {
            J_2 client = adImpl.c;
            // With no client, no listener is registered, and closing this ad will not queue a
            // reload.
            if (client != null) {
                client.x0(new q0.s_2(new AdEventListener(this, 0)));
            }
        } catch (RemoteException e) {
            // A failing registration is logged; the ad stays stored and usable.
            P9.q("#007 Could not call remote method.", e);
        }
    }
}
