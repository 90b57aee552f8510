/*
 * Runs CoreHelper's static helpers under Robolectric: uploading a texture to GL, finding cursor
 * columns, running an action under a relaxed StrictMode thread policy, enqueuing work on
 * WorkManagerImpl, and starting ads. NotedGl replaces GLES20 for the texture test and records each
 * call in a static list, which the test compares whole. Log output is read back through ShadowLog
 * to check what was reported.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.opengl.GLES20;
import android.os.StrictMode;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.google.android.gms.internal.ads.fD;
import com.google.android.gms.internal.ads.xa;
import graphics.TextureData;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import requests.AdRequest;
import work.WorkRequest;
import workimpl.WorkManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CoreHelperTest {
    /** The host's GL, noting the calls it is given: Robolectric's GLES20 takes them and does nothing. */
    @Implements(GLES20.class)
    public static class NotedGl {
        /**
         * Static so that the static shadow methods can reach it. Each entry holds a call's name
         * and arguments, and the pixel buffer is given by identity hash so that the test can check
         * the very buffer that was passed.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
            calls.add("texImage2D " + List.of(target, level, internalFormat, width, height, border, format, type) + " " + System.identityHashCode(pixels));
        }

        @Implementation
        protected static void glGenerateMipmap(int target) {
            calls.add("generateMipmap " + target);
        }
    }

    @Test
    @Config(shadows = NotedGl.class)
    public void aTextureIsUploadedToTheBound2DTextureWithItsMipmaps() {
        TextureData data = new TextureData(4, 2, Gdx2DPixmap.GDX2D_FORMAT_RGB565);
        // Expected: one texImage2D to GL_TEXTURE_2D at level 0 with border 0, taking its size and
        // formats from the data and its own pixel buffer, then generateMipmap on the same target.
        CoreHelper.uploadTexture(data);
        int texture2D = GLES20.GL_TEXTURE_2D;
        assertEquals(List.of("texImage2D " + List.of(texture2D, 0, data.getInternalFormat(), 4, 2, 0, data.getFormat(), data.getType())
                + " " + System.identityHashCode(data.getPixels()), "generateMipmap " + texture2D), NotedGl.calls);
    }

    @Test
    public void columnsAreFoundPlainOrBackQuoted() {
        // The second column is stored back-quoted, so looking up "id" must also try the quoted
        // form; "name" matches plainly at index 0.
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "`id`"});
        assertEquals(0, CoreHelper.getColumnIndexSafe(cursor, "name"));
        assertEquals(1, CoreHelper.getColumnIndexSafe(cursor, "id"));
        try {
            // A name that matches in neither form throws IllegalArgumentException instead of
            // returning -1.
            CoreHelper.getColumnIndexSafe(cursor, "score");
            throw new AssertionError("an unknown column is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void laxStrictModeRestoresThePolicyAndReportsFailures() {
        StrictMode.ThreadPolicy strict = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        StrictMode.setThreadPolicy(strict);
        // The lambda reports the policy in force while it runs. That policy must differ from
        // strict, and strict must be back once the call returns.
        Object during = CoreHelper.runWithLaxStrictMode(RuntimeEnvironment.getApplication(), () -> StrictMode.getThreadPolicy().toString());
        assertNotEquals(strict.toString(), during);
        assertEquals(strict.toString(), StrictMode.getThreadPolicy().toString());
        // A throwing action makes the helper return null. The policy is still restored, and the
        // exception is logged with its throwable.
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
        // The work is a countDown, so a successful await proves it ran.
        WorkRequest request = new WorkRequest(ran::countDown);
        manager.enqueue(request);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        CountDownLatch settled = new CountDownLatch(1);
        // Waits for a task on workTaskExecutor, so that work queued there by the first enqueue has
        // had its turn before the second enqueue.
        manager.workTaskExecutor.execute(settled::countDown);
        settled.await(2, TimeUnit.SECONDS);
        // Enqueuing the same request again leads to the "Already enqueued work ids" log line
        // naming its id.
        manager.enqueue(request);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Already enqueued work ids (" + request.id + ")")));
    }

    @Test
    public void adsLoadOnTheCallingThreadWhileTheBackgroundFlagsAreOff() {
        List<String> loads = new ArrayList<>();
        // The fD callback receives the loader. Recording the thread name shows that the load ran
        // on the calling thread, synchronously, since the list is read straight after the call.
        CoreHelper.initializeAds(RuntimeEnvironment.getApplication(), new AdRequest("unit-7"), new fD() {
            @Override
            public void a(xa loader) {
                loads.add(loader.unitId + " on " + Thread.currentThread().getName());
            }
        });
        assertEquals(List.of("unit-7 on " + Thread.currentThread().getName()), loads);
    }
}
