package workimpl;

import java.util.ArrayList;
import java.util.List;

import work.WorkRequest;

/** Stand-in for androidx WorkManager's continuation of requests: {@code enqueued} when all its ids are. */
public final class EnqueueRunnable {
    public static final String TAG = "WorkContinuationImpl";
    public final WorkManagerImpl manager;
    public final List<WorkRequest> requests;
    public final List<String> ids = new ArrayList<>();
    /**
     * Fixed at construction; WorkManager's continuation sets its enqueued flag later through
     * markEnqueued.
     */
    public final boolean enqueued;

    public EnqueueRunnable(WorkManagerImpl manager, List<WorkRequest> requests) {
        this.manager = manager;
        this.requests = requests;
        for (WorkRequest request : requests) {
            this.ids.add(request.id);
        }
        synchronized (manager.enqueuedIds) {
            this.enqueued = manager.enqueuedIds.containsAll(this.ids);
        }
    }
}
