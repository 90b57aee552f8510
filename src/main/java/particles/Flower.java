package particles;

import core.Game;
import game.PoolPoint;

import java.util.ArrayList;

/** A Marker that carries four petal Markers and a growth phase. */
public final class Flower extends Marker {
	public float age;

	public float maxRadius;
	public float bloomRadius;
	public float spreadSpeed;
	public float thornLength;
	public float elapsed;

	public int sideCount;
	public int layer;

	public GrowthPhase growthState;
	public float stateTime;

	public byte flip;

	public ArrayList<Marker> petals;

	// Places four petals a quarter turn apart, all turned by one random offset.
	public static Flower obtain (PoolPoint pos, float distance, float scale, float scaleAcceleration) {
		Flower flower;
		// Reuse the most recently freed Flower, or create a new one with an empty petal list
		DrawObject obj = null;
		ArrayList free = DrawObject.freeList;
		for (int i = free.size() - 1; i >= 0; i--) {
			DrawObject candidate = (DrawObject) free.get(i);
			if (candidate instanceof Flower) {
				obj = candidate;
				break;
			}
		}
		if (obj == null) {
			Flower created = new Flower();
			obj = created;
			// Only new Flowers get a list here. Reused ones keep the list they already have.
			created.petals = new ArrayList<>();
		} else {
			free.remove(obj);
		}
		DrawObject.activeList.add(obj);
		flower = (Flower) obj;

		flower.init (pos, distance, 0, scale, 0, scaleAcceleration, 0);
		flower.elapsed = 0;
		flower.sideCount = 1;
		flower.layer = 1;

		flower.growthState = GrowthPhase.GROWINGPETALS;
		flower.stateTime = 0;
		flower.flip = -1;

		flower.age = 0;
		flower.maxRadius = 300;
		flower.bloomRadius = 50;
		flower.spreadSpeed = -1;
		flower.thornLength = 400;

		// nextInt(360) gives whole degrees from 0 to 359, converted to radians.
		float offsetAngle = (float) Math.toRadians(Game.random.nextInt(360));
		int numPetals = 4;
		ArrayList<Marker> petals = flower.petals;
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
