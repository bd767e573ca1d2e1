/*
 * Filters an iterator lazily: hasNext pulls source elements until the predicate accepts one and
 * caches it, and next hands that element out and clears the flag so the following hasNext fetches
 * a new one.
 */
package app.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * Yields the elements of another iterator that the predicate accepts.
 */
public class FilteredIterator implements Iterator {
    private final Iterator source;
    private final Predicate predicate;
    private Object next;
    private boolean ready;

    public FilteredIterator(Iterator source, Predicate predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    public boolean hasNext() {
        // While ready is true, repeated hasNext calls return at once and consume nothing more from
        // the source.
        while (!ready && source.hasNext()) {
            next = source.next();
            ready = predicate.test(next);
        }
        return ready;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ready = false;
        return next;
    }
}
