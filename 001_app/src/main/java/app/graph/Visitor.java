package app.graph;

import app.reflect.Edge;
import app.reflect.Node;

/**
 * Told of the levels, nodes and edges of a breadth-first walk.
 */
interface Visitor {
    void onLevel(int level);

    boolean enterLevel(int level);

    void collectEdge(Node source, Edge edge, Node target, int depth);

    boolean visitEdge(Node source, Edge edge, Node target, int depth);

    void visitNode(Node node);
}
