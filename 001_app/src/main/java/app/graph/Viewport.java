package app.graph;

/**
 * Visible part of a view; a context part.
 */
public interface Viewport {
}
