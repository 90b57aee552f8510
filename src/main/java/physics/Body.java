/*
 * Base of every hit shape: it holds one position that may be shared, and each subclass must supply
 * its own copy.
 */
package physics;

import game.PoolPoint;

/**
 * A shape the hit tests read. The position is stored by reference: callers that hand in a point
 * they keep (a limb anchor, the centre of a spark) move the body when they move that point.
 */
public abstract class Body {
	public PoolPoint position;

	public Body(PoolPoint position) {
		// No copy is made, so the body and the caller point at the same PoolPoint.
		this.position = position;
	}

	/**
	 * The copy takes position.canonicalize(), so bodies that share one point before copying share
	 * one copied point afterwards (PoolPoint.POOL must be cleared before a snapshot starts).
	 */
	public abstract Body copy();
}
