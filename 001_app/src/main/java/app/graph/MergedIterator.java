package app.graph;

import java.util.Iterator;

/**
 * Yields the first iterator's elements, then the second's; reversed, the second's come first.
 */
class MergedIterator implements Iterator {
    private final Iterator head;
    private final Iterator tail;

    MergedIterator(Iterator first, Iterator second, boolean reverse) {
        this.head = reverse ? second : first;
        this.tail = reverse ? first : second;
    }

    public boolean hasNext() {
        return head.hasNext() || tail.hasNext();
    }

    public Object next() {
        return head.hasNext() ? head.next() : tail.next();
    }
}
