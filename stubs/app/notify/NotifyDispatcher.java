package app.notify;

/** Stand-in for a Google Play services class R8 merged, built with an int that tells its role; nothing else of it is called. */
public final class NotifyDispatcher {
    public final int kind;

    public NotifyDispatcher(int kind) {
        this.kind = kind;
    }
}
