package app.reflect;

/**
 * A directed edge; creating it adds it to its source's outgoing and its target's incoming edges.
 */
public class Edge {
    private final Node source;
    private final Node target;

    public Edge(Node source, Node target) {
        this.source = source;
        this.target = target;
        source.outEdges.add(this);
        target.inEdges.add(this);
    }

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }

    public Node getSource() {
        return source;
    }

    public Node getTarget() {
        return target;
    }

    public boolean isSelfLoop() {
        return source == target;
    }
}
