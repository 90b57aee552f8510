/*
 * Growth phases of a Flower, each holding a fixed growth rate.
 */
package particles;

public enum GrowthPhase {
	GROWINGPETALS (1f), GROWINGTHORNS (1f), STABLE (0f), CHARGING (Float.NaN);

	public float growthRate;

	private GrowthPhase (float growthRate) {
		this.growthRate = growthRate;
	}
}
