package app.graph;

/**
 * Decorates a node; a realizer configuration part.
 */
public interface NodeDecorator {
}
