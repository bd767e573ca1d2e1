package app.graph;

/**
 * Lays out nodes; a context and configuration part.
 */
public interface NodeLayout {
}
