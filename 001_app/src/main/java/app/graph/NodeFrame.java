package app.graph;

/**
 * Frames a node; a realizer configuration part.
 */
public interface NodeFrame {
}
