package work;

import android.util.Log;

/** Stand-in for androidx WorkManager's logger. */
public final class Logger {
    public static final Logger instance = new Logger();

    public static Logger get() {
        return instance;
    }

    public void error(String tag, String message, Throwable[] errors) {
        // There is no logging-level check, unlike WorkManager's Logger.
        Log.e(tag, message, errors.length > 0 ? errors[0] : null);
    }
}
