/*
 * Moves two Limb positions along eased paths each frame, in a cycle of three modes driven by
 * progress and the chosen side. A clap spawns a ring in scene.sparks and plays scene.ambientSound.
 */
package boss;

import game.BattleScreen;
import game.Geometry;
import particles.Spark;

/**
 * Cepheus's two hands at one height. A cycle closes the hands (mode 1) until they clap: both at
 * once in the middle (side 0), or the first hand across to the second (side 1), or the second
 * across to the first (side -1). The clap plays the hands sound and adds a growing ring to the
 * scene's sparks. The hands then open in place (mode 2, progress 0 to 0.5) and go back the way
 * they came (mode -1, direction = side), and the next cycle picks a new side. progress advances
 * by speed per second; BattleScene2.layoutGauges picks each hand's frame from these values.
 */
public final class Arm {
	// x of a resting first limb; the second rests mirrored about 800. Where the frame mappings of
	// layoutGauges start.
	public static final float REST_X = 40;
	// First-limb x where both hands meet in the middle, and where a lone hand ends across the
	// field; the two ends of layoutGauges' mappings.
	public static final float MIDDLE_X = 360;
	public static final float ACROSS_X = 720;

	public final BattleScene2 scene;
	public final float speed;
	public final Limb firstLimb;
	public final Limb secondLimb;
	public int mode;
	public int side;
	public int direction;
	public float progress;

	public Arm(float y, BattleScene2 scene, float speed) {
		this.scene = scene;
		this.speed = speed;
		firstLimb = new Limb(REST_X, y);
		secondLimb = new Limb(800 - REST_X, y);
		mode = 1;
		// nextInt(3) gives 0, 1 or 2, so side is −1, 0 or 1 with equal odds.
		side = BattleScene.random.nextInt(3) - 1;
	}

	public final void update(float delta) {
		// With speed 0.5, a close or a return takes 2 s and the open pause takes 1 s.
		progress += speed * delta;
		if (mode == 2) {
			// Positions are left alone while the hands are open, so they hold where the clap left
			// them.
			if (progress >= 0.5f) {
				mode = -1;
				direction = side;
				progress = 0;
			}
			return;
		}

		// Closing runs the path forwards and going back runs it backwards, eased at both ends.
		float t = progress > 1 ? 1 : progress;
		float eased = Geometry.easeInOutSine(mode == 1 ? t : 1 - t);
		if (side == 0) {
			// For example, eased 0.5 puts the first hand at 40 + 0.5 × 320 = 200 and the second at
			// 600.
			firstLimb.position.x = Geometry.clampedLerp(0, 1, REST_X, MIDDLE_X, eased);
			secondLimb.position.x = 800 - firstLimb.position.x;
		} else if (side == 1) {
			// Only the moving hand is written; the other keeps its resting x. Eased 0.5 puts the
			// first hand at 380.
			firstLimb.position.x = Geometry.clampedLerp(0, 1, REST_X, ACROSS_X, eased);
		} else {
			// Eased 0.5 puts the second hand at 800 − 380 = 420.
			secondLimb.position.x = 800 - Geometry.clampedLerp(0, 1, REST_X, ACROSS_X, eased);
		}

		if (progress >= 1) {
			// The overshoot is dropped rather than carried over, so each pass starts at exactly 0.
			progress = 0;
			if (mode == 1) {
				// The clap: a ring grows from between the hands and hurts while it grows.
				Spark ring = Spark.obtain((firstLimb.position.x + secondLimb.position.x) / 2, firstLimb.position.y,
						Float.NaN, Float.NaN, Float.NaN, (short) 0);
				scene.sparks.add(ring);
				scene.ambientSound.play(BattleScreen.effectsVolume);
				mode = 2;
			} else {
				mode = 1;
				direction = 0;
				// A new side is drawn each cycle, and it may repeat the last one.
				side = BattleScene.random.nextInt(3) - 1;
			}
		}
	}
}
