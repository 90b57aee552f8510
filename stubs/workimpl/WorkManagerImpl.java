package workimpl;

import app.core.CoreHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for androidx WorkManager's implementation: its task executor and the ids of enqueued work. */
public class WorkManagerImpl extends CoreHelper {
    /**
     * A plain Executor here; WorkManager uses a TaskExecutor.
     */
    public final Executor workTaskExecutor = Executors.newSingleThreadExecutor();
    public final Set<String> enqueuedIds = new HashSet<>();
}
