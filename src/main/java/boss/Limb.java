/*
 * Holds one PoolPoint built from the resting x and y; Arm moves the hand by writing that point's
 * x.
 */
package boss;

import game.PoolPoint;

/** One hand of a Cepheus arm; its position is shared with the hit box built on it. */
public final class Limb {
	public final PoolPoint position;

	public Limb(float x, float y) {
		position = new PoolPoint(x, y);
	}
}
