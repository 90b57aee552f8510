/*
 * Every public method returns its code minus one through ordinal; the class keeps no state and
 * cannot be instantiated, so its methods may be called statically in any order.
 */
package util;

/**
 * The game's switch codes start at 1 and its switch cases at 0: each method here turns a code
 * into its case index, so code 1 is case 0. The callers name the same mapping differently.
 */
public final class LevelUtil {
	private LevelUtil() {}

	public static int ordinal(int code) {
		// No range check is made: code 0 gives -1, and Integer.MIN_VALUE wraps round to
		// Integer.MAX_VALUE.
		return code - 1;
	}

	public static int ordinalOf(int code) {
		return ordinal(code);
	}

	public static int phaseKind(int code) {
		return ordinal(code);
	}

	public static int kind(int code) {
		return ordinal(code);
	}

	public static int sideOf(int code) {
		return ordinal(code);
	}
}
