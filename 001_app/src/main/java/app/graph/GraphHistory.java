/*
 * Keeps the graph's elements, each with lazily made data, and a single mark set covering nodes and
 * edges. It also keeps a list of states appended by update and listeners called in order by
 * fireGraphEvent. Iteration copies nodes, edges or both into a fresh list.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.graph.nesting.NestingModel;
import app.reflect.Edge;
import app.reflect.GraphEvent;
import app.reflect.GraphListener;
import app.reflect.Node;

/**
 * A graph's nodes and edges with their data, marks and nesting, the states recorded for it and
 * the listeners told of its events. As a traversal it yields nodes, then edges.
 */
public class GraphHistory implements NodeTraversal {
    final List nodes = new ArrayList();
    final List edges = new ArrayList();
    final Set marked = new HashSet();
    final List states = new ArrayList();
    private final Map nodeData = new HashMap();
    private final Map edgeData = new HashMap();
    private final List listeners = new ArrayList();
    private NestingModel nestingModel;

    boolean isNodeMarked(Node node) {
        return marked.contains(node);
    }

    boolean isEdgeMarked(Edge edge) {
        return marked.contains(edge);
    }

    NestingModel getNestingModel() {
        return nestingModel;
    }

    void setNestingModel(NestingModel nestingModel) {
        this.nestingModel = nestingModel;
    }

    /**
     * The first request for a node creates Flags at (0, 0) and keeps it; later calls return that
     * same object.
     */
    Flags getNodeData(Node node) {
        return (Flags) nodeData.computeIfAbsent(node, n -> new Flags(0, 0));
    }

    /**
     * Each edge gets one Graph2D on first request, tied to this history.
     */
    Graph2D getEdgeData(Edge edge) {
        return (Graph2D) edgeData.computeIfAbsent(edge, e -> new Graph2D(this));
    }

    void update(Object state) {
        states.add(state);
    }

    void addGraphListener(GraphListener listener) {
        listeners.add(listener);
    }

    void fireGraphEvent(GraphEvent event) {
        for (Object listener : listeners) {
            ((GraphListener) listener).onGraphEvent(event);
        }
    }

    /**
     * Reads the history passed in, not this one.
     */
    public Iterator iterator(GraphHistory history, int mode) {
        return history.elements(mode, false);
    }

    public Iterator reverseIterator(GraphHistory history, int mode) {
        return history.elements(mode, true);
    }

    /**
     * Mode 3 gives every node, then every edge, and reversed gives the edges last to first, then
     * the nodes. Mode 0 gives nothing. The copy means that changes made to the lists later do not
     * reach an iterator already handed out.
     */
    private Iterator elements(int mode, boolean reverse) {
        List list = new ArrayList();
        if ((mode & 1) != 0) {
            list.addAll(nodes);
        }
        if ((mode & 2) != 0) {
            list.addAll(edges);
        }
        if (reverse) {
            Collections.reverse(list);
        }
        return list.iterator();
    }
}
