/*
 * A checked exception that adds nothing to what Exception provides.
 */
package app.notify;

public final class HelperException extends Exception {
}
