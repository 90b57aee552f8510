package particles;

import boss.BattleScene;
import game.PoolPoint;

import java.util.ArrayList;

/** A Marker that carries four petal Markers and a growth phase. */
public final class Flower extends Marker {
	public float age;

	public float growSpeed;
	public float minLength;
	public float pause;
	public float maxLength;
	public float extension;

	public int kind;
	public int nextKind;

	public GrowthPhase phase;
	public float phaseTime;

	public byte swing;

	public ArrayList<Marker> thorns;

	// Places four petals a quarter turn apart, all turned by one random offset.
	public static Flower obtain (PoolPoint pos, float radius, float angularSpeed, float angle) {
		Flower flower;
		// Reuse the most recently freed Flower, or create a new one with an empty petal list
		DrawObject result = null;
		ArrayList free = DrawObject.freePool;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Flower) {
				result = candidate;
				break;
			}
		}
		if (result == null) {
			Flower created = new Flower();
			result = created;
			// Only new Flowers get a list here. Reused ones keep the list they already have.
			created.thorns = new ArrayList<>();
		} else {
			free.remove(result);
		}
		DrawObject.activePool.add(result);
		flower = (Flower) result;

		flower.init (pos, radius, 0, angularSpeed, 0, angle, 0);
		flower.extension = 0;
		flower.kind = 1;
		flower.nextKind = 1;

		flower.phase = GrowthPhase.GROWINGPETALS;
		flower.phaseTime = 0;
		flower.swing = -1;

		flower.age = 0;
		flower.growSpeed = 300;
		flower.minLength = 50;
		flower.pause = -1;
		flower.maxLength = 400;

		// nextInt(360) gives whole degrees from 0 to 359, converted to radians.
		float offsetAngle = (float) Math.toRadians(BattleScene.random.nextInt(360));
		int numPetals = 4;
		ArrayList<Marker> petals = flower.thorns;
		// A reused Flower keeps its old list, so it is cleared here to hold exactly these four
		// petals.
		petals.clear();
		for (int i = 0; i < numPetals; i++) {
			// Quarter turns from one offset. For example, an offset of 30 degrees gives petals at
			// 30, 120, 210 and 300 degrees.
			petals.add(Marker.obtain(flower.body.position, 0, 0, 0.01f, 0, (float) (offsetAngle + i * Math.PI / 2), 0));
		}

		return flower;
	}
}
