package app.graph;

/**
 * Paints a graph; a context part.
 */
public interface Painter2D {
}
