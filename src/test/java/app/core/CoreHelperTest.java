package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.StrictMode;
import com.google.android.gms.internal.ads.fD;
import com.google.android.gms.internal.ads.xa;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import requests.AdRequest;
import work.WorkRequest;
import workimpl.WorkManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CoreHelperTest {
    @Test
    public void columnsAreFoundPlainOrBackQuoted() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "`id`"});
        assertEquals(0, CoreHelper.getColumnIndexSafe(cursor, "name"));
        assertEquals(1, CoreHelper.getColumnIndexSafe(cursor, "id"));
        try {
            CoreHelper.getColumnIndexSafe(cursor, "score");
            throw new AssertionError("an unknown column is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void laxStrictModeRestoresThePolicyAndReportsFailures() {
        StrictMode.ThreadPolicy strict = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        StrictMode.setThreadPolicy(strict);
        Object during = CoreHelper.runWithLaxStrictMode(RuntimeEnvironment.getApplication(), () -> StrictMode.getThreadPolicy().toString());
        assertNotEquals(strict.toString(), during);
        assertEquals(strict.toString(), StrictMode.getThreadPolicy().toString());
        assertNull(CoreHelper.runWithLaxStrictMode(RuntimeEnvironment.getApplication(), () -> {
            throw new IllegalStateException("disk gone");
        }));
        assertEquals(strict.toString(), StrictMode.getThreadPolicy().toString());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable != null && "disk gone".equals(l.throwable.getMessage())));
    }

    @Test
    public void workIsStartedOnceAndWorkAlreadyEnqueuedIsOnlyLogged() throws InterruptedException {
        WorkManagerImpl manager = new WorkManagerImpl();
        CountDownLatch ran = new CountDownLatch(1);
        WorkRequest request = new WorkRequest(ran::countDown);
        manager.enqueue(request);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        CountDownLatch settled = new CountDownLatch(1);
        manager.workTaskExecutor.execute(settled::countDown);
        settled.await(2, TimeUnit.SECONDS);
        manager.enqueue(request);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Already enqueued work ids (" + request.id + ")")));
    }

    @Test
    public void adsLoadOnTheCallingThreadWhileTheBackgroundFlagsAreOff() {
        List<String> loads = new ArrayList<>();
        CoreHelper.initializeAds(RuntimeEnvironment.getApplication(), new AdRequest("unit-7"), new fD() {
            @Override
            public void a(xa loader) {
                loads.add(loader.unitId + " on " + Thread.currentThread().getName());
            }
        });
        assertEquals(List.of("unit-7 on " + Thread.currentThread().getName()), loads);
    }
}
