package app.graph;

/**
 * Styles ports; a context part.
 */
public interface PortStyler {
}
