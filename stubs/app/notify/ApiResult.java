package app.notify;

/** Stand-in for Google Play services' result interface; no member of it is called. */
public interface ApiResult {
}
