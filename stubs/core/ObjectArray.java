// Stand-in for libGDX's Array (com.badlogic.gdx.utils.Array), under the name this code calls it.
package core;

import graphics.ArrayIterator;

public class ObjectArray<T> implements Iterable<T> {
    private Object[] items;
    public int size;

    public ObjectArray() {
        items = new Object[16];
    }

    public void add(T value) {
        if (size == items.length) {
            items = java.util.Arrays.copyOf(items, Math.max(8, size * 2));
        }
        items[size++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        return (T) items[index];
    }

    @SuppressWarnings("unchecked")
    public T first() {
        if (size == 0) {
            throw new IllegalStateException("Array is empty.");
        }
        return (T) items[0];
    }

    @Override
    public ArrayIterator<T> iterator() {
        // A fresh iterator each call; libGDX reuses two cached ones and rejects nested iteration.
        return new ArrayIterator<T>(this);
    }
}
