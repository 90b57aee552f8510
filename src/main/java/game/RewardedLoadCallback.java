/*
 * Load callback for rewarded ads. On failure (b), the stored rewarded ad is set to null. On
 * success (d), the ad is stored, rewardedLoaded is set and rewardEarned cleared. The first such
 * success also queues the first interstitial load, and a mode 1 AdEventListener is attached so
 * that closing the ad reloads it and grants any reward.
 */
package game;

import com.google.android.gms.internal.ads.ub;

public final class RewardedLoadCallback extends A0.b_2 {
    public final AdLoadTask loadTask;

    public RewardedLoadCallback(AdLoadTask adLoadTask) {
        this.loadTask = adLoadTask;
    }

    @Override
    public final void b(k0.i_2 error) {
        loadTask.manager.rewardedAd = null;
        error.toString();
    }

    @Override
    public final void d(Object obj) {
        ub rewardedAd = (ub) obj;
        AdLoadTask adLoadTask = this.loadTask;
        AdManager adManager = adLoadTask.manager;
        adManager.rewardedAd = rewardedAd;
        adManager.rewardedLoaded = true;
        adManager.rewardEarned = false;
        // Only the first success while scheduled is false queues the interstitial load; setting
        // the flag first keeps later successes from queueing another.
        if (!adManager.scheduled) {
            adManager.scheduled = true;
            AdLoadTask loadTask = new AdLoadTask(adManager, 0);
            adManager.activity.runOnUiThread(loadTask);
        }
        // Reads the ad back through the manager, the same object stored above, and attaches the
        // mode 1 listener that handles its close and open events.
        adLoadTask.manager.rewardedAd.c.d = new AdEventListener(this, 1);
    }
}
