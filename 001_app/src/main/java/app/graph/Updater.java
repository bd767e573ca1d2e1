package app.graph;

/**
 * Updates a view; a context part.
 */
public interface Updater {
}
