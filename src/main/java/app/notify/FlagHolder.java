/*
 * Holds two shared AtomicBoolean flags, both starting false, and a constant status of zero.
 */
package app.notify;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FlagHolder {
	public static final int status = 0;

	public static final AtomicBoolean initialized = new AtomicBoolean();
	public static final AtomicBoolean running = new AtomicBoolean();
}
