/*
 * Holds one fan spike's state as public fields that the boss code reads and writes directly. arm
 * copies the shared fire threshold into the spike's own resetThreshold.
 */
package boss;

import game.PoolPoint;

/**
 * One of Pavo's fan spikes. timer is 0 while idle, counts down below 0 while charging and holds
 * the beam while above 0. The timings are static and shared by every spike; BossLevel sets them
 * from the difficulty.
 */
public final class Spike {
	/**
	 * These timings are static, so values set for one fight stay for every spike until they are
	 * set again.
	 */
	public static float baseInterval;
	public static float fireThreshold;
	public static float cooldown;
	public static float recoverTime;

	public PoolPoint origin;
	public PoolPoint tip;
	public PoolPoint end;
	public PoolPoint direction;
	public float timer;
	public float resetThreshold;
	public int hits;
	public boolean burst;

	/**
	 * Readies a spike that has just started charging: it charges down to fireThreshold like the
	 * spikes BossLevel fires itself. The timings are shared, so the slot changes nothing.
	 */
	public static void arm(Spike spike, int slot) {
		spike.resetThreshold = fireThreshold;
	}
}
