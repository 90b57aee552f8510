/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package util;

/** Null-safe helpers for equals methods and required arguments. */
public final class Equality {
	private Equality() {}

	/** Two nulls are equal; otherwise a.equals(b). */
	public static boolean areEqual(Object a, Object b) {
		// Testing a first avoids calling equals on null. A non-null a with a null b is left to
		// a.equals(null).
		return a == null ? b == null : a.equals(b);
	}

	/** Throws NullPointerException when value is null. */
	public static void checkNotNull(Object value) {
		if (value == null) {
			throw new NullPointerException();
		}
	}
}
