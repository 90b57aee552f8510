package game;

/** Stand-in for the ads SDK's initialization-complete listener the game passes at start; it does nothing. */
public final class InitializationListener {
}
