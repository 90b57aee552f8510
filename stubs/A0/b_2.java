package A0;

/** Stand-in for the ads SDK's load callback: b on failure, d with the loaded ad. */
public abstract class b_2 {
    public void b(k0.i_2 error) {
    }

    public void d(Object ad) {
    }

    /** Answers a load on the main looper, as the SDK does: an ad, or an error when loads fail. */
    public static void answer(final b_2 callback, final Object ad) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (k0.d_2.failLoads) {
                    callback.b(new k0.i_2(3, "No fill."));
                } else {
                    callback.d(ad);
                }
            }
        });
    }
}
