package app.graph;

/**
 * Outline of a node; a realizer configuration part.
 */
public interface NodeOutline {
}
