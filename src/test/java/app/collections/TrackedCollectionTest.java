/*
 * Checks EmptyCollection and its iterators. Every iterator the collection hands out is recorded in
 * its iterators map, iterating yields nothing, and next returns null instead of throwing. Two
 * empty collections are equal, hash to 0 and print as "[]".
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import org.junit.Test;

public class TrackedCollectionTest {
    @Test
    public void anEmptyCollectionTracksEachIteratorAndComparesAsEmpty() {
        EmptyCollection first = new EmptyCollection();
        EmptyCollection second = new EmptyCollection();
        Iterator iterator = first.iterator();
        assertFalse(iterator.hasNext());
        // Calling next past the end gives null rather than a NoSuchElementException.
        assertNull(iterator.next());
        assertTrue(first.iterators.containsKey(iterator));
        assertEquals(first, second);
        assertEquals(0, first.hashCode());
        assertEquals("[]", first.toString());
        // Printing as "[]" is not enough: the string with that text is not equal to the
        // collection.
        assertNotEquals(first, "[]");
    }

    @Test
    public void iteratorsYieldNothingAndCheckWhatTheyAreGiven() {
        CollectionIterator iterator = new CollectionIterator(new EmptyCollection());
        assertFalse(iterator.hasNext());
        assertNull(iterator.next());
        // The first call to next clears unvisited.
        assertFalse(iterator.unvisited);
        CollectionIterator orphan = new CollectionIterator(null);
        // With unvisited already false, hasNext answers false without touching the null
        // collection; the try below shows that a fresh iterator does touch it.
        orphan.unvisited = false;
        assertFalse(orphan.hasNext());
        try {
            new CollectionIterator(null).hasNext();
            throw new AssertionError("a null collection is dereferenced before the first next");
        } catch (NullPointerException expected) {
        }
        try {
            new EmptyIterator().locate(null);
            throw new AssertionError("locate dereferences its position");
        } catch (NullPointerException expected) {
        }
        // Given a real Position, locate finds nothing and returns null.
        assertNull(new EmptyIterator().locate(new Position()));
    }
}
