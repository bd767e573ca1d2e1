package app.graph;

/**
 * Shape of a node; a realizer configuration part.
 */
public interface NodeShape {
}
