package app.graph;

/**
 * Calculates edge paths; a context part.
 */
public interface PathCalculator {
}
