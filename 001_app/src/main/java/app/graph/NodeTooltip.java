package app.graph;

/**
 * Tooltip of a node; a realizer configuration part.
 */
public interface NodeTooltip {
}
