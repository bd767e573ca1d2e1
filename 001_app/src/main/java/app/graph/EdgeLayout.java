package app.graph;

/**
 * Lays out edges; a required context part.
 */
public interface EdgeLayout {
}
