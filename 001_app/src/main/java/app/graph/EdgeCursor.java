package app.graph;

/**
 * Steps over a node's edges, handing them on; hasNext tells whether the edges are used up.
 */
interface EdgeCursor {
    boolean hasNext();
}
