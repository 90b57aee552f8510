package u0;

/** Stand-in for the ads SDK's mediation interstitial listener; a constructor parameter type only. */
public interface j_2 {
}
