/*
 * A ray Body whose start is the position it is given and whose tip is a point of its own.
 */
package physics;

import game.PoolPoint;

/** A ray from position to tip; radius is its half thickness in the hit tests. */
public final class Probe extends Body {
	public PoolPoint tip;
	public float radius;

	public Probe(PoolPoint start) {
		super(start);
		// A separate point, so moving the tip never moves another body's point.
		tip = new PoolPoint();
	}

	@Override
	public final Probe copy() {
		Probe copy = new Probe(position.canonicalize());
		copy.tip = tip.canonicalize();
		copy.radius = radius;
		return copy;
	}
}
