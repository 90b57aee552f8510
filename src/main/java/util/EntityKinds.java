/*
 * Converts kind numbers to zero-based switch indices; for example, kind 14 becomes 13.
 */
package util;

/** Draw-object kinds run from 1 to 14; the draw switch takes them as 0 to 13. */
public final class EntityKinds {
	private EntityKinds() {}

	public static int indexOf(int kind) {
		return kind - 1;
	}
}
