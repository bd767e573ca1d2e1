package app.graph;

/**
 * Ports of a node; a realizer configuration part.
 */
public interface NodePort {
}
