/*
 * Sets a wave type's weight, weight bounds and rate, keeping the starting weight and rate as final
 * baselines beside the mutable copies.
 */
package game;

import particles.DrawObject;

public final class Wave {
	public final float baseWeight, defaultRate;
	public float weight, minWeight, maxWeight, rate;
	public boolean enabled;
	
	/**
	 * Type 4 gives weight 9, both bounds positive infinity and rate 0.13; any type outside 1 to 14
	 * throws NullPointerException.
	 */
	public Wave(final int type, final int difficulty) {
		baseWeight = weight = switch (type) {
			case 2, 12 -> 3;
			case 3 -> 15;
			case 5 -> 1.5F;
			case 4 -> 9;
			case 7 -> 14;
			case 13 -> 21;
			case 14 -> 18;
			case 1, 6, 8, 9, 10, 11 -> 0;
			default -> throw new NullPointerException();
		};
		minWeight = maxWeight = switch (type) {
			case 12, 2, 5, 13, 14 -> Float.MIN_VALUE;
			case 3, 4 -> Float.POSITIVE_INFINITY;
			case 1, 6, 8, 9, 10, 11 -> 0;
			case 7 -> 2;
			default -> throw new NullPointerException();
		};
		defaultRate = rate = switch (type) {
			case 3, 2, 5, 7, 12, 13, 14 -> Float.POSITIVE_INFINITY;
			case 1, 4 -> 0.13F;
			case 6, 8, 9, 10, 11 -> 0;
			default -> throw new NullPointerException();
		};
		// Only type 7 passes its bound of 2 through DrawObject.scaleDuration with the difficulty.
		if (type == 7) minWeight = maxWeight = DrawObject.scaleDuration(minWeight, (short)difficulty);
	}
}
