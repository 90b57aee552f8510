/*
 * Routes ad open and close events by mode to a stored target: mode 0 handles the game's
 * interstitial, mode 1 its rewarded ad, and any other mode forwards to a mediation listener. On
 * close (a), mode 1 clears the rewarded ad, posts an AdLoadTask step 1 to reload it, resets
 * BattleScreen's shake offset and rewarded-ad timer, refreshes BattleHand's reward limit and
 * grants a coin if the manager's rewardEarned flag is set. Mode 0 on close marks the manager as
 * scheduled and posts step 0 to reload the interstitial. On open (e), the matching ad field on
 * AdManager is set to null, so the show steps in AdLoadTask find nothing to show until a reload
 * succeeds.
 */
package game;

import android.os.RemoteException;

import evvavex.spacebosses.AndroidLauncher;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.P9;
import com.google.android.gms.internal.ads.Yo;
import com.google.android.gms.internal.ads.n9;

public final class AdEventListener extends k0.r_2 {
    /**
     * Fixes mode at 2, so every event goes down the mediation forwarding branch.
     */
    public AdEventListener(AbstractAdViewAdapter mediationAdapter, u0.j_2 mediationInterstitialListener) {
        super();
        this.mode = 2;
        this.target = mediationInterstitialListener;
    }

    /**
     * Mode 0 expects an InterstitialLoadCallback target and mode 1 a RewardedLoadCallback; a() and
     * e() cast to that type, so a mismatched pair fails there with ClassCastException.
     */
    public AdEventListener(Object musicListener, int mode) {
        super();
        this.mode = mode;
        this.target = musicListener;
    }

    @Override
    public final void a() {
        Object object = this.target;
        int mode = this.mode;
        // Any mode other than 0 or 1, not only 2, is handled as mediation forwarding.
        if (mode != 0 && mode != 1) {

            Yo mediationListener = (Yo) object;
            mediationListener.getClass();
            J0.v_2.b("#008 Must be called on the main UI thread.");
            P9.j("Adapter called onAdClosed.");

            // A failing remote call is logged and swallowed, so the close event never propagates
            // an exception.
            try {
                ((n9) mediationListener.e).c();
            } catch (RemoteException e) {
                P9.q("#007 Could not call remote method.", e);
            }
        }else {
            if(mode == 1) {
                RewardedLoadCallback rewardedLoadCallback = (RewardedLoadCallback) object;
                AdManager manager = rewardedLoadCallback.loadTask.manager;
                manager.rewardedAd = null;
                // The reload is posted to the UI thread rather than run here, so it happens after
                // this callback returns.
                AdLoadTask reload = new AdLoadTask(manager, 1);
                manager.activity.runOnUiThread(reload);
                BattleScreen.shakeOffsetX = 0.0f;
                BattleScreen.secondsSinceRewardedAd = 0.0f;
                BattleHand.updateRewardLimit();
                // rewardEarned is read from the shared AdManager; when set, one coin is added, the
                // label string rebuilt from the new total, and bonusTimer and bonusCooldown set to
                // 4 and 0.2.
                if (rewardedLoadCallback.loadTask.manager.rewardEarned) {
                    ++BattleHand.coins;
                    BattleHand.coinLabel = "" + BattleHand.coins;
                    BattleHand.bonusTimer = 4f;
                    BattleHand.bonusCooldown = 0.2f;
                }
            }else {
                InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) object;
                AdManager manager = interstitialLoadCallback.loadTask.manager;

                // Setting scheduled here keeps RewardedLoadCallback from queueing another
                // interstitial load of its own.
                manager.scheduled = true;
                AdLoadTask reload = new AdLoadTask(manager, 0);
                manager.activity.runOnUiThread(reload);

                BattleScreen.shakeOffsetX = 0;
            }
        }
    }

    @Override
    public void c() {
        if(this.mode == 1) {
            AndroidLauncher launcher = AndroidLauncher.instance;
        }
        else if(this.mode == 0) {
            AndroidLauncher launcher = AndroidLauncher.instance;
        }
    }

    @Override
    public final void e() {
        Object obj = this.target;
        if(this.mode != 0 && this.mode != 1) {
            Yo mediationListener = (Yo)obj;
            mediationListener.getClass();
            J0.v_2.b("#008 Must be called on the main UI thread.");
            P9.j("Adapter called onAdOpened.");
            try {
                ((n9) mediationListener.e).n();
            } catch (RemoteException e) {
                P9.q("#007 Could not call remote method.", e);
            }
        }else {
            // Opening clears the ad reference at once; the later close event is what posts the
            // reload.
            if(mode == 1) {
                RewardedLoadCallback rewardedLoadCallback = (RewardedLoadCallback) obj;
                AdManager manager = rewardedLoadCallback.loadTask.manager;
                manager.rewardedAd = null;
            }else {
                InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) obj;
                AdManager manager = interstitialLoadCallback.loadTask.manager;
                manager.interstitial = null;
            }
        }
    }

    /**
     * Chooses the branch in a() and e(); fixed at construction.
     */
    public final int mode;
    /**
     * The object events are delivered to; its runtime type has to match mode.
     */
    public final Object target;
}
