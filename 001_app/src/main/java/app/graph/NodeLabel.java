package app.graph;

/**
 * Labels a node; a realizer configuration part.
 */
public interface NodeLabel {
}
