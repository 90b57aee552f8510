/*
 * Holds the ad state shared by load callbacks, event listeners and the tasks posted to the UI
 * thread. initialize starts the mobile ads SDK, then builds the shared request and posts the first
 * load, which is always a rewarded ad. The first successful rewarded load queues the first
 * interstitial load, and scheduled records that it was queued. The ad fields are set by successful
 * loads and set to null on failure or when the ad opens.
 */
package game;

import android.os.RemoteException;

import evvavex.spacebosses.AndroidLauncher;

import com.google.android.gms.internal.ads.P9;
import com.google.android.gms.internal.ads.d6;
import com.google.android.gms.internal.ads.fk;
import com.google.android.gms.internal.ads.g9;
import com.google.android.gms.internal.ads.oc;
import com.google.android.gms.internal.ads.ub;
import com.google.android.gms.internal.ads.x6;

import java.util.ArrayList;

import q0.A0_2;
import q0.B0;
import q0.a0_2;

/**
 * State shared by the ad callbacks and the tasks posted to the UI thread. interstitialLoaded is set when
 * an interstitial loads, and rewardedLoaded is set when a rewarded ad loads.
 */
public final class AdManager {
    /**
     * Null until initialize finishes; the load steps in AdLoadTask pass it as is.
     */
    public k0.d_2 adRequest;
    public AndroidLauncher activity;
    public boolean rewardedLoaded = false;
    public boolean interstitialLoaded = false;
    /**
     * Once true it is never reset by the code shown here, so only the first rewarded load queues
     * an interstitial load.
     */
    public boolean scheduled = false;
    /**
     * Cleared on each successful rewarded load and read when the rewarded ad closes to decide
     * whether to grant a coin.
     */
    public boolean rewardEarned = false;
    public ub rewardedAd = null;
    public t0.a_2 interstitial = null;

    /**
     * Builds both byte rows afresh on each call, so repeated calls with the same arguments give
     * the same string. Index must be 0 or 1, or the array access throws
     * ArrayIndexOutOfBoundsException. The key is applied to the chosen row in place, and that row
     * is then decoded.
     */
    public static String decodeString(byte index, byte key) {
        byte[][]bArr= new byte[2][16];
        bArr[0] = new byte[]{(byte) 199, (byte) 206, (byte) 194, (byte) 206, (byte) 195, (byte) 206, (byte) 201, (byte) 204, (byte) 203, (byte) 205, (byte) 182, (byte) 207, (byte) 181, (byte) 182, (byte) 176, (byte) 183};
        bArr[1]=new byte[]{(byte) 42, (byte) 43, (byte) 47, (byte) 33, (byte) 35, (byte) 36, (byte) 37, (byte) 37, (byte) 37, (byte) 37, (byte) 38, (byte) 92, (byte) 38, (byte) 90, (byte) 89, (byte) 39};
        // XOR each byte with the key, then subtract its position
        for (int i = 0; i < bArr[index].length; i++) {
            bArr[index][i] = (byte) (bArr[index][i] ^ key);
            bArr[index][i] = (byte) (bArr[index][i] - ((byte) i));

        }
        String x,s1,s2;
        s1="ca-app-pub-0000000000000000/";
        // Only the first 10 of the 16 decoded bytes are kept, read with the platform default
        // charset, and appended to the fixed prefix.
        s2 = new String(bArr[index], 0, 10);
        x=s1.concat(s2);
        return x;
    }

    /**
     * Needs activity to be set beforehand, since both SDK setup and the final runOnUiThread use
     * it.
     */
    public final void initialize() {

        AndroidLauncher androidLauncher = this.activity;
        InitializationListener initializationListener = new InitializationListener();

            B0 mobileAds = B0.f();

        initialization:
        {
            // Under the lock: if flag b is already set, the listener is queued and setup skipped;
            // if c is set, d() is called instead; otherwise b is set and the listener queued
            // before setup runs.
            synchronized (mobileAds.a) {

                if (mobileAds.b) {
                    ((ArrayList) mobileAds.e).add(initializationListener);
                    // Leaving the labelled block skips only the SDK setup; adRequest is still
                    // built and the first load still posted below.
                    break initialization;
                }
                if (mobileAds.c) {
                    mobileAds.d();
                    break initialization;
                }
                mobileAds.b = true;
                ((ArrayList) mobileAds.e).add(initializationListener);
            }

            // Failures in the remote setup calls are logged, and the code goes on to pick where
            // the rest of initialization runs.
            synchronized (mobileAds.d) {
                try {

                    mobileAds.a(androidLauncher);
                    ((a0_2) mobileAds.f).z1(new fk(1, mobileAds));
                    ((a0_2) mobileAds.f).S1(new g9());
                    ((k0.m_2) mobileAds.g).getClass();
                    ((k0.m_2) mobileAds.g).getClass();
                } catch (RemoteException e) {
                    P9.p("MobileAdsSettingManager initialization failed", e);
                }
                d6.a(androidLauncher);
                // Two pairs of config checks pick a background executor (A0_2 mode 0 or 1); if
                // neither pair holds, initialization runs on the calling thread.
                if (((Boolean) x6.a.o()).booleanValue() && ((Boolean) q0.r_2.d.c.a(d6.N8)).booleanValue()) {

                    P9.j("Initializing on bg thread");
                    oc.a.execute(new A0_2(mobileAds, androidLauncher, 0));
                } else {
                    if (((Boolean) x6.b.o()).booleanValue() && ((Boolean) q0.r_2.d.c.a(d6.N8)).booleanValue()) {
                        oc.b.execute(new A0_2(mobileAds, androidLauncher, 1));
                    } else {

                        P9.j("Initializing on calling thread");
                        mobileAds.o(androidLauncher);
                    }
                }
            }
        }


        MusicListener musicListener = new MusicListener(15);
        adRequest = new k0.d_2(musicListener);
        // Only the rewarded load is started here; the interstitial load follows from
        // RewardedLoadCallback.
        AdLoadTask loadTask = new AdLoadTask(this, 1);
        this.activity.runOnUiThread(loadTask);

    }
}
