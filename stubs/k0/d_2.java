package k0;

import game.MusicListener;

/**
 * Stand-in for the ads SDK's ad request, built from its builder. No ad is fetched: a load with it
 * answers at once with an ad, or, when a test has set {@code failLoads}, with a load error.
 */
public final class d_2 {
    public static boolean failLoads;
    public final MusicListener builder;

    public d_2(MusicListener builder) {
        this.builder = builder;
    }
}
