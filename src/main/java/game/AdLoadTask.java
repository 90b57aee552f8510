/*
 * Runnable posted to the UI thread that loads or shows one ad, chosen by step. Steps 0 and 1 pass
 * the shared adRequest, the activity and an ad unit string from AdManager.decodeString to the SDK
 * loader, with a callback that keeps this task so the callback can reach the manager. Step 2 shows
 * the stored interstitial, and any other step shows the stored rewarded ad; both do nothing when
 * that field is null.
 */
package game;

import android.content.Context;

import com.google.android.gms.internal.ads.ub;

public final class AdLoadTask implements Runnable {
    public final AdManager manager;
    /**
     * Selects the branch in run(); values outside 0 to 2 all mean show the rewarded ad.
     */
    public final int step;

    public AdLoadTask(AdManager manager, int step) {
        this.step = step;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                AdManager adManager = this.manager;
                k0.d_2 request = adManager.adRequest;
                // Index 0 and its key are used only for interstitial units; index 1 with its own
                // key is used for rewarded units below.
                String decodeString = AdManager.decodeString((byte) 0, (byte) -12);
                Context context = adManager.activity;
                t0.a_2.a(context, decodeString, request, new InterstitialLoadCallback(this));
                return;
            case 1:
                AdManager adManager2 = this.manager;
                k0.d_2 request2 = adManager2.adRequest;
                String decodeString2 = AdManager.decodeString((byte) 1, (byte) 24);
                Context context2 = adManager2.activity;
                ub.a(context2, decodeString2, request2, new RewardedLoadCallback(this));
                return;
            // The interstitial field is nulled by the open event, so a second show before a reload
            // is skipped by this null check.
            case 2:
                AdManager adManager3 = this.manager;
                t0.a_2 interstitial = adManager3.interstitial;
                if (interstitial != null) {
                    interstitial.b(adManager3.activity);
                    return;
                }
                return;
            // Reached by every step value other than 0, 1 and 2.
            default:
                AdManager adManager4 = this.manager;
                ub rewardedAd = adManager4.rewardedAd;
                if (rewardedAd != null) {
                    rewardedAd.b(adManager4.activity, new MusicListener(0, this));
                    break;
                }
                break;
        }
    }
}

/*
step:
  0 - load interstitial
  1 - load rewarded ad
  2 - show interstitial
  other - show rewarded ad
 */
