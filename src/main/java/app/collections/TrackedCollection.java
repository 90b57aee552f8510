/*
 * An Iterable whose equals, hashCode and toString each walk the sequence from iterator(), casting
 * elements to Map.Entry. Each iterator() call makes a new EmptyIterator and records it in a
 * WeakHashMap, so those walks see no elements. As written, equals reduces to comparing seed, which
 * is 0 in every instance, hashCode sums nothing to 0, and toString gives "[]".
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class TrackedCollection implements Iterable {
    public final int seed = 0;
    /**
     * Keys are the handed-out iterators, each with value FALSE. EmptyIterator keeps Object
     * identity equality, so every call adds its own entry, and the WeakHashMap drops it once that
     * iterator is otherwise unreachable.
     */
    public final WeakHashMap iterators = new WeakHashMap();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrackedCollection)) {
            return false;
        }
        TrackedCollection other = (TrackedCollection) obj;
        if (this.seed != other.seed) {
            return false;
        }
        Iterator iter1 = iterator();
        Iterator iter2 = other.iterator();
        while (true) {
            if (!iter1.hasNext()) {
                break;
            }
            if (!iter2.hasNext()) {
                break;
            }
            Map.Entry item1 = (Map.Entry) iter1.next();
            Object item2 = iter2.next();
            // A non-entry element from this side throws ClassCastException. A null element here
            // matches only a null from the other side.
            if ((item1 == null && item2 != null) || (item1 != null && !item1.equals(item2))) {
                return false;
            }
        }
        // The two are equal only if both sequences ended together; extra elements on either side
        // make them differ.
        return !iter1.hasNext() && !iter2.hasNext();
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        Iterator iter = iterator();
        while (true) {
            if (!iter.hasNext()) {
                return hash;
            }
            hash += ((Map.Entry) iter.next()).hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        EmptyIterator iter = new EmptyIterator();
        this.iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator iter = iterator();
        while (true) {
            if (!iter.hasNext()) {
                break;
            }
            sb.append(((Map.Entry) iter.next()).toString());
            if (iter.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
