package app.graph;

/**
 * Handles the bends of edges; a context part.
 */
public interface Bendhandler {
}
