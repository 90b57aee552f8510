/*
 * One class covers three roles, chosen by which constructor is used. The launcher-built instance
 * holds the system clipboard service. The others hold only kind and, optionally, an AdLoadTask.
 * onUserEarnedReward only sets a flag on that task's manager; it pays nothing itself.
 */
package game;

import android.content.ClipboardManager;

import evvavex.spacebosses.AndroidLauncher;

/**
 * Three small classes merged into one by the shrinker; kind tells them apart. Kind 1 is the app's
 * clipboard, built by the launcher. Kind 15 is the builder the ad request is made from. Kind 0 is
 * the listener a rewarded ad is shown with: when the player has earned the reward it marks the
 * ad manager, and the ad's dismissal then pays the coin.
 */
public final class MusicListener {
    public final int kind;
    public final ClipboardManager clipboard;
    public final AdLoadTask task;

    public MusicListener(AndroidLauncher launcher) {
        this.kind = 1;
        // getSystemService returns Object, hence the cast; "clipboard" is the name of the
        // clipboard service.
        this.clipboard = (ClipboardManager) launcher.getSystemService("clipboard");
        this.task = null;
    }

    public MusicListener(int kind) {
        this.kind = kind;
        this.clipboard = null;
        this.task = null;
    }

    public MusicListener(int kind, AdLoadTask task) {
        this.kind = kind;
        this.clipboard = null;
        this.task = task;
    }

    /**
     * Called by the rewarded ad when the player has earned its reward.
     */
    public final void onUserEarnedReward() {
        // Reads task, which only the third constructor sets.
        this.task.manager.rewardEarned = true;
    }
}
