package app.api;

/** Stand-in for Google Play services' API options interface; no member of it is called. */
public interface AdListener {
}
