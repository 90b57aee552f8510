package work;

import java.util.UUID;

/** Stand-in for androidx WorkManager's work request: an id and the work to run. */
public final class WorkRequest {
    /**
     * Real WorkRequest ids are UUIDs.
     */
    public final String id = UUID.randomUUID().toString();
    public final Runnable work;

    public WorkRequest(Runnable work) {
        this.work = work;
    }
}
