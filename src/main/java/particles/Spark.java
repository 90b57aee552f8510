/*
 * Pooled particle whose body radius rises and falls with its age. Both obtain and obtainAt pull
 * the latest freed Spark from the shared free pool or build one, but only obtain marks it active
 * and sets its defaults. update advances age and recomputes the radius.
 */
package particles;

import game.PoolPoint;
import physics.Actor;

import java.util.ArrayList;

public final class Spark extends DrawObject {
	public float gravity;
	public float drag;
	public float decay;

	public float scale;
	public float age;

	public PoolPoint target;


	public Spark () {
		scale = 1;
		body = new Actor (new PoolPoint(0, 0), 0);
	}

	// --- Obtain ---

	public static Spark obtain (float originX, float originY, float rotation, float directionX, float directionY, short durationScale) {
		Spark spark;
		// Reuse the most recently freed Spark, or create a new one
		DrawObject result = null;
		ArrayList free = DrawObject.freePool;
		// Scanning from the end picks the most recently freed Spark first.
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Spark) {
				result = candidate;
				break;
			}
		}
		if (result == null) {
			result = new Spark();
		} else {
			free.remove(result);
		}
		DrawObject.activePool.add(result);
		spark = (Spark) result;

		// Spark does not override setTransform, so the DrawObject version applies here.
		spark.setTransform (rotation, directionX, directionY);
		spark.type = 6;
		spark.duration = scaleDuration (128.58f, durationScale);

		PoolPoint p = spark.body.position;
		p.x = originX; p.y = originY;
		((Actor)spark.body).radius = 0;
		spark.gravity = 400;
		spark.drag = 900;
		spark.decay = 0.5f;
		spark.stopped = true;
		return spark;
	}

	/** Takes a Spark from the pool without adding it to the active list. */
	public static Spark obtainAt (PoolPoint position, float gravity, float drag) {
		DrawObject result = null;
		ArrayList free = DrawObject.freePool;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Spark) {
				result = candidate;
				break;
			}
		}
		if (result == null) {
			result = new Spark();
		} else {
			free.remove(result);
		}
		Spark spark = (Spark) result;

		// The caller's PoolPoint object itself is stored, so later moves through either reference
		// show in both.
		spark.body.position = position;
		spark.gravity = gravity;
		spark.drag = drag;
		return spark;
	}

	/** Copy carrying over the motion state. */
	public final Spark copy () {
		Spark copy = new Spark (this);
		copy.scale = 1;
		copy.gravity = gravity;
		copy.drag = drag;
		copy.decay = decay;
		copy.scale = scale;
		copy.age = age;
		return copy;
	}

	// --- Physics & Model ---

	public final void update (float deltaTime) {
		// Radius is (2·age − age²)·gravity/scale: with gravity 400 and scale 1, age 0.5 gives 300,
		// age 1 peaks at 400, age 2 returns to 0 and later ages go negative.
		age += deltaTime;
		// the body radius follows a parabola over age, scaled by gravity / scale
		((Actor)body).radius = (float)((-Math.pow(age, 2) + (age*2)) * gravity / scale);
	}

	/**
	 * Leaves age and radius as they are; only position, gravity and drag change.
	 */
	public final void reset (float x, float y, float gravity, float drag) {
		PoolPoint p = body.position;
		p.x = x; p.y = y;
		this.gravity = gravity;
		this.drag = drag;
	}

	public Spark (DrawObject other) {
		super (other);
	}
}
