package work;

/** Stand-in for an androidx string helper. */
public final class Strings {
    public static String concat(String first, String second) {
        return first + second;
    }
}
