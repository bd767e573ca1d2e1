package app.graph;

/**
 * Style of a node; a realizer configuration part.
 */
public interface NodeStyle {
}
