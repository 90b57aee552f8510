// Stand-in for libGDX's Array.ArrayIterator, under the name this code calls it.
package graphics;

import core.ObjectArray;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Unlike libGDX's ArrayIterator, remove is unsupported and there is no reset.
 */
public class ArrayIterator<T> implements Iterator<T> {
    private final ObjectArray<T> array;
    private int index;

    public ArrayIterator(ObjectArray<T> array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.size;
    }

    @Override
    public T next() {
        if (index >= array.size) {
            throw new NoSuchElementException(String.valueOf(index));
        }
        return array.get(index++);
    }
}
