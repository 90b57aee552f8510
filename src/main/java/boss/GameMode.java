/*
 * Lists a stage's phases, each with a duration in seconds. The order matters because other code
 * compares and switches on ordinals, so inserting or moving a constant shifts that behaviour. A
 * duration of 0 marks a phase that ends on an event rather than a timer.
 */
package boss;

/**
 * The phases of a stage in the order the code switches on them (BattleScene.render uses ordinals
 * 6 to 9, and the player's shots collide from ordinal 8, BATTLE, on). duration is shared by every
 * stage: BattleScene's constructor rewrites the three star phases, the other values are set here.
 */
public enum GameMode {
	/**
	 * The motion sensor panel stays fully opaque until its last second; 10 s is the intro's own
	 * longest beat (STARS).
	 */
	MOTIONSENSORINFO(10f),
	/** Ends on the tutorial's own timer, not on duration. */
	TUTORIAL(0f),
	STARS(10f),
	STARSSECOND(5f),
	STARSTHIRD(3f),
	/** Ends when the silhouette orb reaches its goal, not on duration. */
	GRADIENT(0f),
	/**
	 * SILHOUETTE, COLOURING, OUTROWHITE and OUTROGRADIENT are fades over their whole duration;
	 * each takes 2 s, the shortest star phase the code sets (hard mode).
	 */
	SILHOUETTE(2f),
	COLOURING(2f),
	/** Runs until the boss dies. */
	BATTLE(0f),
	OUTROWHITE(2f),
	/**
	 * 1.5 s: at the highest detail the phase runs two durations while the explosion drifts 1200
	 * units in 3 s (BattleScreen's 1200 * dt / 3).
	 */
	OUTROEXPLOSION(1.5f),
	OUTROGRADIENT(2f),
	OUT(0f);

	public float duration;

	private GameMode(float duration) {
		this.duration = duration;
	}
}
