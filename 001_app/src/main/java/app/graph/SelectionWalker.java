/*
 * Queues elements found by the subclass's advance: addSelected queues marked nodes or edges, and
 * visit queues them by mode bit. Mode 2, for example, drops visited nodes and keeps visited edges.
 */
package app.graph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import app.reflect.Edge;
import app.reflect.Node;

/**
 * Iterates what advance() leaves pending. Bit 1 of the mode lets visited nodes through, bit 2
 * visited edges; selected elements pass when the graph marks them.
 */
abstract class SelectionWalker implements Iterator {
    private final GraphHistory history;
    private final int mode;
    final LinkedList pending = new LinkedList();

    SelectionWalker(GraphHistory history, int mode) {
        this.history = history;
        this.mode = mode;
    }

    abstract void advance();

    void addSelected(Node node) {
        if (history.isNodeMarked(node)) {
            pending.add(node);
        }
    }

    void addSelected(Edge edge) {
        if (history.isEdgeMarked(edge)) {
            pending.add(edge);
        }
    }

    void visit(Node node) {
        if ((mode & 1) != 0) {
            pending.add(node);
        }
    }

    void visit(Edge edge) {
        if ((mode & 2) != 0) {
            pending.add(edge);
        }
    }

    /**
     * Runs advance on every call, even while elements are already pending, so advance must
     * tolerate repeated calls.
     */
    public boolean hasNext() {
        advance();
        return !pending.isEmpty();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Elements are appended at the end and taken from the front, so they come out in the order
        // they were queued.
        return pending.removeFirst();
    }
}
