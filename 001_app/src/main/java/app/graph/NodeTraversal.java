package app.graph;

import java.util.Iterator;

/**
 * Walks the elements of a graph; bit 1 of the mode takes nodes, bit 2 edges.
 */
interface NodeTraversal {
    Iterator iterator(GraphHistory history, int mode);

    Iterator reverseIterator(GraphHistory history, int mode);
}
