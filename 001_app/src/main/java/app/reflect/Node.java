package app.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph node with its index and its incoming and outgoing edges in creation order.
 */
public class Node {
    private final int index;
    final List inEdges = new ArrayList();
    final List outEdges = new ArrayList();

    public Node(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    public EdgeIterator inEdges() {
        return new EdgeIterator(inEdges);
    }

    public EdgeIterator outEdges() {
        return new EdgeIterator(outEdges);
    }
}
