/*
 * duration starts at 0, and each constant is one instance, so every reader sees one shared value.
 */
package boss;

/**
 * The whale's phases in CetusBoss, which sets all three durations from the difficulty when it is
 * built.
 */
public enum AnimatedSprite {
	JUMPING, SUBMERGE, UNDERWATER;

	public float duration;
}
