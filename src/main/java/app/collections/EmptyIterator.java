/*
 * An iterator with no elements: hasNext is always false and next returns null.
 */
package app.collections;

import java.util.Iterator;

public final class EmptyIterator implements Iterator {

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final Object next() {
        return null;
    }

    public final Position locate(Position position) {
        // A null position throws NullPointerException; any other position gives null.
        position.getClass();
        return null;
    }
}
