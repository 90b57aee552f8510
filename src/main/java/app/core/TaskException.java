/*
 * An unchecked exception; each constructor passes only the message and/or cause to
 * RuntimeException, so nothing else is stored.
 */
package app.core;

/**
 * Unchecked exception used by the core classes
 */
public final class TaskException extends RuntimeException {
    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Exception cause) {
        super(message, cause);
    }

    public TaskException(String message, int code) {
        super(message);
    }

    public TaskException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public TaskException(Throwable t) {
        super(t);
    }
}
