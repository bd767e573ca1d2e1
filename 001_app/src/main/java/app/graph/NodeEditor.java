package app.graph;

/**
 * Edits a node; a realizer configuration part.
 */
public interface NodeEditor {
}
