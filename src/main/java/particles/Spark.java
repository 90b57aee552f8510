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

	public static Spark obtain (float originX, float originY, float angle, float angVelocity, float scale, short ms) {
		Spark s;
		// Reuse the most recently freed Spark, or create a new one
		DrawObject obj = null;
		ArrayList free = DrawObject.freePool;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Spark) {
				obj = candidate;
				break;
			}
		}
		if (obj == null) {
			obj = new Spark();
		} else {
			free.remove(obj);
		}
		DrawObject.activePool.add(obj);
		s = (Spark) obj;

		s.setTransform (angle, angVelocity, scale);
		s.type = 6;
		s.duration = scaleDuration (128.58f, ms);

		// The origin is written after setTransform, so these values win if setTransform also
		// writes the position.
		PoolPoint p = s.body.position;
		p.x = originX; p.y = originY;
		((Actor)s.body).radius = 0;
		s.gravity = 400;
		s.drag = 900;
		s.decay = 0.5f;
		s.stopped = true;
		return s;
	}

	/** Takes a Spark from the pool without adding it to the active list. */
	public static Spark obtainAt (PoolPoint position, float gravity, float drag) {
		DrawObject obj = null;
		ArrayList free = DrawObject.freePool;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Spark) {
				obj = candidate;
				break;
			}
		}
		if (obj == null) {
			obj = new Spark();
		} else {
			free.remove(obj);
		}
		Spark s = (Spark) obj;

		// The given PoolPoint is stored itself, so later writes to the body position also change
		// the caller's point.
		s.body.position = position;
		s.gravity = gravity;
		s.drag = drag;
		return s;
	}

	/** Copy carrying over the motion state. */
	public final Spark copy () {
		// The target is not carried over.
		Spark d = new Spark (this);
		d.scale = 1;
		d.gravity = gravity;
		d.drag = drag;
		d.decay = decay;
		d.scale = scale;
		d.age = age;
		return d;
	}

	// --- Physics & Model ---

	public final void update (float delta_time) {
		age += delta_time;
		// alpha follows a parabola over age, scaled by gravity / scale
		((Actor)body).radius = (float)((-Math.pow(age, 2) + (age*2)) * gravity / scale);
	}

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
