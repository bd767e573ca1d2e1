package app.graph;

import java.util.BitSet;
import java.util.LinkedList;

import app.reflect.Edge;

/**
 * Edges pushed for a walk, the last pushed first, and the node indexes already visited.
 */
class OutgoingPipeline {
    final LinkedList pending = new LinkedList();
    final BitSet visited = new BitSet();

    void push(Edge edge) {
        pending.addFirst(edge);
    }
}
