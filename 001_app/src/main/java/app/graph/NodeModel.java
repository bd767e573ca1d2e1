package app.graph;

/**
 * Model of a node; a realizer configuration part.
 */
public interface NodeModel {
}
