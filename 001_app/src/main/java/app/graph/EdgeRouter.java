package app.graph;

/**
 * Routes edges; a context part.
 */
public interface EdgeRouter {
}
