package app.graph;

/**
 * Steps over a node's edges, handing them on; hasNext tells whether an edge waits to be handed on.
 */
interface EdgeCursor {
    boolean hasNext();
}
