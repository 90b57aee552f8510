/*
 * Holds static references to platform objects and a handful of unrelated static helpers. The
 * helpers cover starting an ad load, uploading a texture with mipmaps, looking up a cursor column,
 * and running code with disk access allowed under StrictMode. One instance method hands a single
 * work request to a WorkManagerImpl's executor. Timer compares its worker's context against the
 * files field here, so replacing that field causes Timer to build a new worker.
 */
package app.core;

import ads.AdLoadRunnable;
import adsconfig.AdManager;
import runner.StartWorkRunnable;
import app.backend.AndroidActivity;
import app.backend.ScreenSize;
import app.backend.LauncherController;
import app.backend.Inventory;
import graphics.TextureData;
import app.files.AndroidContext;
import android.content.Context;
import android.database.Cursor;
import android.opengl.GLES20;
import android.os.StrictMode;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.google.android.gms.internal.ads.Aa;
import com.google.android.gms.internal.ads.P9;
import com.google.android.gms.internal.ads.Z5;
import com.google.android.gms.internal.ads.d6;
import com.google.android.gms.internal.ads.fD;
import com.google.android.gms.internal.ads.oc;
import com.google.android.gms.internal.ads.x6;
import com.google.android.gms.internal.ads.xa;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import requests.AdRequest;
import work.Logger;
import work.Strings;
import work.WorkRequest;
import workimpl.EnqueueRunnable;
import workimpl.WorkManagerImpl;
import gl.GlContext;

/**
 * Shared static helpers and platform references.
 */
public abstract class CoreHelper {

    /**
     * gl and gl20 are both typed GlContext, so the same object can be stored in both.
     */
    public static ScreenSize graphics;
    public static AndroidActivity app;
    public static GlContext gl;
    public static LauncherController input;
    public static Inventory audio;
    public static GlContext gl20;

    /**
     * Timer.getTimerThread checks this reference by identity, so assigning a different object here
     * makes the next timer call dispose the current worker and create a new one.
     */
    public static AndroidContext files;
    public static boolean initialized;

    /**
     * Starts the ad load, on a background executor when both flags allow it
     */
    public static void initializeAds(Context context, AdRequest request, final fD adManager) {
        // The ad load goes to the executor oc.b only when x6.j.o() and the AdManager setting for
        // flag d6.O8 are both true. Otherwise the request's unitId is given to an xa, and
        // adManager is passed to it on the calling thread.
        d6.a(context);
        if ((Boolean) x6.j.o()) {
            Z5 flag = d6.O8;
            if ((Boolean) AdManager.instance.settings.bool(flag)) {
                oc.b.execute(new AdLoadRunnable(context, request, adManager, 8, false));
                return;
            }
        }
        new xa(0, context,
                request.unitId).L(adManager);
    }

    /**
     * Uploads the texture data into the bound 2D texture and generates its mipmaps
     *
     * @param textureData the texture data instance
     */
    public static void uploadTexture(final TextureData textureData) {
        // A texture must already be bound to GL_TEXTURE_2D in the current GL context. The pixels
        // are uploaded as level 0 with no border, and the mipmaps are then built from that level,
        // so generating them before the upload would use the wrong data.
        final Gdx2DPixmap pixmap = textureData.pixmap;
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureData.getInternalFormat(), pixmap.width, pixmap.height, 0,
                textureData.getFormat(), textureData.getType(), textureData.getPixels());
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }

    public static int getColumnIndexSafe(Cursor cursor, String columnName) {
        // Cursor.getColumnIndex returns -1 for an unknown name. In that case the lookup is retried
        // with the name in backticks, so "id" becomes "`id`". getColumnIndexOrThrow throws if
        // neither form is found.
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndexOrThrow('`' + columnName + '`');
    }

    public static Object runWithLaxStrictMode(Context context, Callable callable) {
        try {
            // A copy of the current policy with disk reads and writes allowed is installed only
            // while the callable runs. The finally block restores the old policy even when the
            // call throws. Any Throwable is logged and reported, and the method then returns null,
            // which callers cannot tell apart from a callable that returned null.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
                return callable.call();
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        } catch (Throwable th) {
            P9.m("Unexpected exception.", th);
            Aa.g(context).a("StrictModeUtil.runWithLaxStrictMode", th);
            return null;
        }
    }

    public void enqueue(WorkRequest workRequest) {
        List<WorkRequest> singletonList = Collections.singletonList(workRequest);
        // This cast throws ClassCastException unless the object is a WorkManagerImpl.
        WorkManagerImpl workManagerImpl = (WorkManagerImpl) this;
        if (!singletonList.isEmpty()) {
            EnqueueRunnable enqueueRunnable = new EnqueueRunnable(workManagerImpl, singletonList);
            // Only when the runnable's enqueued flag is false is it wrapped in a StartWorkRunnable
            // and run on the work task executor. Otherwise the ids it holds are logged as an error
            // and nothing runs.
            if (!enqueueRunnable.enqueued) {
                StartWorkRunnable runnable = new StartWorkRunnable(enqueueRunnable);
                workManagerImpl.workTaskExecutor.execute(runnable);
                return;
            } else {
                Logger.get().error(EnqueueRunnable.TAG, Strings.concat("Already enqueued work ids (", TextUtils.join(", ", enqueueRunnable.ids), ")"), new Throwable[0]);
                return;
            }
        }
        throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
    }
}
