package app.graph;

/**
 * Model behind a view; a context part.
 */
public interface ViewModel {
}
