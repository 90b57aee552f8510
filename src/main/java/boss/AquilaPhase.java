/*
 * Pairs each of Aquila's five phases with a duration in seconds set in the constructor. The field
 * is public and not final, so a single write anywhere would change it for every later fight.
 */
package boss;

/**
 * Aquila's attack cycle in the order AquilaBoss.update switches on (ordinals 0 to 4). The code
 * reads duration for CHARGING, LIGHTNING and STARTINGSTORM and never writes it.
 */
public enum AquilaPhase {
	/** Entered with stateTimer 2 by the code itself; duration is not read. */
	CREATING(2f),
	/** Ends on arrival, not on a timer. */
	MOVING(0f),
	/**
	 * 1 s: the fold queued on entry takes its 0.5 s transition plus its 0.5 s length, and the
	 * lightning sphere animation lasts 1 s.
	 */
	CHARGING(1f),
	/** 0.5 s: the lifetime of a lightning bolt (Trail). */
	LIGHTNING(0.5f),
	/**
	 * 2 s, the length of CREATING: the colours turn over the whole phase and the dive onto the
	 * charge orb takes its second half.
	 */
	STARTINGSTORM(2f);

	public float duration;

	private AquilaPhase(float duration) {
		this.duration = duration;
	}
}
