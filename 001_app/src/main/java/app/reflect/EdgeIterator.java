package app.reflect;

import java.util.List;

/**
 * A cursor over a list of edges that moves both ways; ok() tells whether it stands on an edge.
 */
public class EdgeIterator {
    private final List edges;
    private int position;

    EdgeIterator(List edges) {
        this.edges = edges;
    }

    public boolean ok() {
        return position >= 0 && position < edges.size();
    }

    public Edge edge() {
        return (Edge) edges.get(position);
    }

    public void next() {
        position++;
    }

    public void prev() {
        position--;
    }

    public void toLast() {
        position = edges.size() - 1;
    }
}
