package app.graph;

/**
 * Styles nodes; a required context part.
 */
public interface NodeStyler {
}
