/*
 * A polygon Body whose points, when set, are read relative to position. copy rebuilds the position
 * and each point through canonicalize.
 */
package physics;

import game.PoolPoint;

/**
 * A polygon. The hit tests take points relative to position; a hitbox left at (0, 0) holds world
 * coordinates. Every constructor gives the hitbox its own position, because callers write
 * position.x and position.y on hitboxes of every kind.
 */
public class Hitbox extends Body {
	public PoolPoint[] points;

	public Hitbox() {
		// A fresh point, so writing this hitbox's position moves no other body.
		super(new PoolPoint());
	}

	/** The array is kept, not copied. */
	public Hitbox(PoolPoint[] points) {
		super(new PoolPoint());
		this.points = points;
	}

	public Hitbox(PoolPoint position) {
		super(position);
	}

	/** Points are copied through canonicalize like the position. */
	@Override
	public Hitbox copy() {
		Hitbox copy = new Hitbox(position.canonicalize());
		// A hitbox without points copies to one with null points. Points shared with other bodies
		// stay shared among the copies.
		if (points != null) {
			copy.points = new PoolPoint[points.length];
			for (int i = 0; i < points.length; i++) {
				copy.points[i] = points[i].canonicalize();
			}
		}
		return copy;
	}
}
