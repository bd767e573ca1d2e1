package app.graph;

/**
 * Styles labels; a context part.
 */
public interface LabelStyler {
}
