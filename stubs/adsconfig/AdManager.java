package adsconfig;

/** Stand-in for the ads SDK's flag registry under the name CoreHelper calls it (the same flags as q0.r_2). */
public final class AdManager {
    public static final AdManager instance = new AdManager();
    public final q0.r_2.Flags settings = q0.r_2.d.c;
}
