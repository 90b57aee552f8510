package q0;

/** Stand-in for the ads SDK's wrapper around a full-screen content callback. */
public final class s_2 {
    public final k0.r_2 callback;

    public s_2(k0.r_2 callback) {
        this.callback = callback;
    }
}
