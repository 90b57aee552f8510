package app.core;

import java.util.ArrayList;

/**
 * Stand-in for libGDX's Array as Timer uses it for its tasks and the worker's timers:
 * {@code tryAdd(item, identity)} tells whether the item is already held.
 */
public final class TaskQueue {
    public final ArrayList<Object> items;
    public int size;

    public TaskQueue(int capacity, boolean ordered) {
        this.items = new ArrayList<Object>(capacity);
    }

    public boolean tryAdd(Object item, boolean identity) {
        for (Object held : this.items) {
            if (identity ? held == item : held.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public void add(Object item) {
        this.items.add(item);
        this.size = this.items.size();
    }

    public Object get(int index) {
        return this.items.get(index);
    }

    /**
     * Keeps order even when unordered, whereas libGDX's unordered Array moves its last item into
     * the gap.
     */
    public Object removeAt(int index) {
        Object item = this.items.remove(index);
        this.size = this.items.size();
        return item;
    }
}
