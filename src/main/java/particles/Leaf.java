package particles;

import boss.BattleScene;
import game.PoolPoint;

import java.util.ArrayList;

/** A Marker with a base angle, a randomly signed spin speed and an orbit speed. */
public final class Leaf extends Marker {
	public float baseAngle;
	public float spinAngle, spinSpeed;
	public float orbitSpeed;

	public static Leaf obtain (PoolPoint spawnPos, float angle, float spinSpeed) {
		Leaf leaf;
		// Reuse the most recently freed Leaf, or create a new one
		DrawObject result = null;
		ArrayList free = DrawObject.freePool;
		// Scanning from the end picks the most recently freed Leaf. A reused one keeps any fields
		// that init and this method do not set.
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Leaf) {
				result = candidate;
				break;
			}
		}
		if (result == null) {
			result = new Leaf();
		} else {
			free.remove(result);
		}
		DrawObject.activePool.add(result);
		leaf = (Leaf) result;

		leaf.init (spawnPos, 425f, 100f, Float.NaN, 0f, 0f, 0f);

		leaf.baseAngle = angle;
		// 425 is the same value passed to init above; sqrt(425) * pi is about 20.62 * 3.14, or
		// 64.77.
		leaf.orbitSpeed = (float)(Math.sqrt(425f) * Math.PI);

		int sign = BattleScene.random.nextBoolean() ? 1 : -1;
		// The magnitude is spinSpeed and the sign is random, so a spinSpeed of 0 always gives no spin.
		leaf.spinSpeed = spinSpeed * sign;

		leaf.type = 10;
		return leaf;
	}

	/** Copy carrying over the base angle and spin state; the orbit speed is not copied. */
	@Override
	public final Leaf copy () {
		Leaf copy = new Leaf (this);
		copy.baseAngle = baseAngle;
		copy.spinAngle = spinAngle;
		copy.spinSpeed = spinSpeed;
		return copy;
	}

	public Leaf () {}

	public Leaf (Marker marker) {
		super (marker);
	}
}
