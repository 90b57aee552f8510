package app.task;

/** Stand-in for Google Play services' account accessor handed to a client's request; no member is called. */
public interface ApiRequest {
}
