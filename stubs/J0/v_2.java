package J0;

import android.os.Looper;

/** Stand-in for Google Play services' precondition helper: {@code b} checks for the main thread. */
public final class v_2 {
    public static void b(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
