package work;

/** Stand-in for an androidx string helper: the parts joined in order. */
public final class Strings {
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
