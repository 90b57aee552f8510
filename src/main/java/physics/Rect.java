/*
 * A Hitbox with fixed half extents whose polygon is its own four corner points.
 */
package physics;

import game.PoolPoint;

/**
 * An axis-aligned box around position. Its only user is the Cepheus limb, whose half extents
 * BattleScene2 tests as 40 by 150. As a hitbox its points are the corners, in world coordinates,
 * which the ray test rebuilds before each use.
 */
public final class Rect extends Hitbox {
	public float halfWidth;
	public float halfHeight;
	public final PoolPoint[] corners = {new PoolPoint(), new PoolPoint(), new PoolPoint(), new PoolPoint()};

	/** The centre point is kept, so the box follows the limb that owns it. */
	public Rect(PoolPoint center) {
		super(center);
		// points is the same array as corners, so refilling the corners updates the polygon
		// without allocating a new array.
		points = corners;
		halfWidth = 40;
		halfHeight = 150;
	}

	@Override
	public final Rect copy() {
		// The copy gets fresh corners from its constructor rather than copies of these ones. The
		// half extents are copied after the constructor has set 40 and 150.
		Rect copy = new Rect(position.canonicalize());
		copy.halfWidth = halfWidth;
		copy.halfHeight = halfHeight;
		return copy;
	}
}
