package k0;

/** Stand-in for the ads SDK's full-screen content callback: a dismissed, c impression, e showed. */
public abstract class r_2 {
    public void a() {
    }

    public void c() {
    }

    public void e() {
    }
}
