/*
 * Adds nothing to TrackedCollection, so it inherits all of that behavior unchanged.
 */
package app.collections;

public final class EmptyCollection extends TrackedCollection {
}
