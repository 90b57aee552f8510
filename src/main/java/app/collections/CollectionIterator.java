/*
 * An iterator over a TrackedCollection that reports no elements: hasNext is false in every case
 * and next gives null, with the first next call also clearing unvisited.
 */
package app.collections;

import java.util.Iterator;

public final class CollectionIterator implements Iterator {
    public final TrackedCollection collection;
    public boolean unvisited;

    public CollectionIterator(TrackedCollection collection) {
        this.collection = collection;
        this.unvisited = true;
    }

    @Override
    public final boolean hasNext() {
        if (this.unvisited) {
            // getClass() here only throws NullPointerException when collection is null; otherwise
            // the answer is false either way.
            collection.getClass();
            return false;
        }
        return false;
    }

    @Override
    public final Object next() {
        if (this.unvisited) {
            this.unvisited = false;
            collection.getClass();
            return null;
        }
        return null;
    }
}
