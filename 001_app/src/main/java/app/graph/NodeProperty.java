package app.graph;

/**
 * Properties of a node; a realizer configuration part.
 */
public interface NodeProperty {
}
