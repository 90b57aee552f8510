/*
 * A circular Body; copying goes through canonicalize, like every other Body.
 */
package physics;

import game.PoolPoint;

/** A circle: every point closer to position than radius is inside. */
public final class Actor extends Body {
	public float radius;

	public Actor(PoolPoint position, float radius) {
		super(position);
		this.radius = radius;
	}

	public Actor(Actor other) {
		// Using canonicalize makes the copy's centre the same copied point as that of any other
		// body copied from the same original point.
		super(other.position.canonicalize());
		this.radius = other.radius;
	}

	@Override
	public final Actor copy() {
		return new Actor(this);
	}
}
