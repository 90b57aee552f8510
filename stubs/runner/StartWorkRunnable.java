package runner;

import work.WorkRequest;
import workimpl.EnqueueRunnable;

/** Stand-in for androidx WorkManager's enqueue task: it marks the work enqueued and runs it. */
public final class StartWorkRunnable implements Runnable {
    public final EnqueueRunnable continuation;

    public StartWorkRunnable(EnqueueRunnable continuation) {
        this.continuation = continuation;
    }

    @Override
    public void run() {
        synchronized (this.continuation.manager.enqueuedIds) {
            this.continuation.manager.enqueuedIds.addAll(this.continuation.ids);
        }
        // Each work runs inline on this thread, where WorkManager runs workers on its own
        // executor.
        for (WorkRequest request : this.continuation.requests) {
            request.work.run();
        }
    }
}
