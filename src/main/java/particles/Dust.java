package particles;

import game.PoolPoint;
import physics.Actor;

import java.util.ArrayList;

public final class Dust extends DrawObject {
	public float startScale;
	public float fadeRate;
	public long lifeTicks;

	public static float globalScale;

	/** Reuses the most recently freed Dust, or creates a new one with its own Actor body. */
	public static Dust obtain () {
		DrawObject obj = null;
		ArrayList free = DrawObject.freePool;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Dust) {
				obj = candidate;
				break;
			}
		}
		if (obj == null) {
			obj = new Dust();
			// Only a new Dust gets an Actor here. The casts to Actor elsewhere rely on every
			// Dust's body being one.
			obj.body = new Actor (new PoolPoint(0, 0), 0);
		} else {
			free.remove(obj);
		}
		// Every call adds the object to the active list, whether it was reused or new.
		DrawObject.activePool.add(obj);
		return (Dust) obj;
	}

	/* Takes a Dust from the pool and places it; it starts invisible. */
	public static Dust obtainAt (float x, float y, float angle, float rotation) {
		Dust d;
		d = obtain();

		d.setRotation (rotation);
		d.setTransform (x, y, angle);
		((Actor)d.body).radius = 0; // starts invisible
		d.fadeRate = 0;
		d.startScale = 1;
		return d;
	}

	/* Like obtainAt, but with the given alpha. */
	public static Dust obtainFading (float x, float y, float angle, float rotation, float alpha) {
		Dust d;
		// Alpha must be set after obtainAt, because its setTransform call sets alpha back to 0.
		d = obtainAt (x, y, angle, rotation);
		((Actor)d.body).radius = alpha;
		d.fadeRate = 0;
		d.startScale = 1;
		return d;
	}

	public static Dust obtainWithLife (float x, float y, float alpha, float angle, float rotation, float duration) {
		Dust d;
		d = obtainAt (x, y, angle, rotation);

		((Actor)d.body).radius = alpha;
		d.type = 5;
		d.duration = duration;
		d.maxRadius = 15;
		d.fadeRate = 0;
		d.startScale = 1;
		return d;
	}

	/* Fully parameterized factory: position, angle, lifecycle type, duration and size. */
	public static Dust obtainFull (float x, float y, float angle, float baseY, float baseAngle, int type, float duration, float size) {
		Dust d;
		d = obtain();

		// The base setTransform runs first. The override below then writes position and angle and
		// resets alpha, fade rate and start scale.
		d.superSetTransform (0, baseY, baseAngle);
		d.setTransform (x, y, angle);

		((Actor)d.body).radius = 0; // starts invisible
		d.type = type;
		d.duration = duration;
		d.maxRadius = size;
		d.fadeRate = 0;
		d.startScale = 1;
		return d;
	}

	@Override
	public final void setTransform (float angle, float angVelocity, float size) {

		PoolPoint p = body.position;
		p.x = angle; p.y = angVelocity;
		this.delay = size;
		stopped = false;

		((Actor)body).radius = 0;

		fadeRate = 0;
		startScale = 1;
	}

	public Dust () {}

	public Dust (DrawObject other) {
		super (other);
	}

	// Runs the base class setTransform, bypassing this class's override.
	private void superSetTransform (float x, float y, float angle) {
		super.setTransform (x, y, angle);
	}
}
