package app.graph.support;

/**
 * Annotates a node; a realizer configuration part.
 */
public interface NodeAnnotation {
}
