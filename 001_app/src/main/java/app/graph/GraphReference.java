package app.graph;

/**
 * Reference to the graph an interaction tool works on.
 */
public interface GraphReference {
}
