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
		DrawObject result = null;
		ArrayList free = DrawObject.freePool;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Dust) {
				result = candidate;
				break;
			}
		}
		if (result == null) {
			result = new Dust();
			// Only a new Dust gets an Actor here. The casts to Actor elsewhere rely on every
			// Dust's body being one.
			result.body = new Actor (new PoolPoint(0, 0), 0);
		} else {
			free.remove(result);
		}
		// Every call adds the object to the active list, whether it was reused or new.
		DrawObject.activePool.add(result);
		return (Dust) result;
	}

	/* Takes a Dust from the pool and places it; it starts invisible. */
	public static Dust obtainAt (float x, float y, float speed, float rotation) {
		Dust dust = obtain();

		dust.setRotation (rotation);
		dust.setTransform (x, y, speed);
		((Actor)dust.body).radius = 0; // starts invisible
		dust.fadeRate = 0;
		dust.startScale = 1;
		return dust;
	}

	/* Like obtainAt, but with the given radius. */
	public static Dust obtainFading (float x, float y, float speed, float rotation, float radius) {
		// The radius must be set after obtainAt, because its setTransform call sets it back to 0.
		Dust dust = obtainAt (x, y, speed, rotation);
		((Actor)dust.body).radius = radius;
		dust.fadeRate = 0;
		dust.startScale = 1;
		return dust;
	}

	public static Dust obtainWithLife (float x, float y, float radius, float speed, float rotation, float duration) {
		Dust dust = obtainAt (x, y, speed, rotation);

		((Actor)dust.body).radius = radius;
		dust.type = 5;
		dust.duration = duration;
		dust.maxRadius = 15;
		dust.fadeRate = 0;
		dust.startScale = 1;
		return dust;
	}

	/* Fully parameterized factory: position, speed, direction, lifecycle type, duration and size. */
	public static Dust obtainFull (float x, float y, float speed, float directionX, float directionY, int type, float duration, float size) {
		Dust dust = obtain();

		// The base setTransform runs first. The override below then writes position and speed and
		// resets radius, fade rate and start scale.
		dust.superSetTransform (0, directionX, directionY);
		dust.setTransform (x, y, speed);

		((Actor)dust.body).radius = 0; // starts invisible
		dust.type = type;
		dust.duration = duration;
		dust.maxRadius = size;
		dust.fadeRate = 0;
		dust.startScale = 1;
		return dust;
	}

	@Override
	public final void setTransform (float x, float y, float speed) {

		PoolPoint p = body.position;
		p.x = x; p.y = y;
		this.speed = speed;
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
	private void superSetTransform (float rotation, float dx, float dy) {
		super.setTransform (rotation, dx, dy);
	}
}
