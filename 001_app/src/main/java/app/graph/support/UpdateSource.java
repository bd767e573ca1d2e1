package app.graph.support;

import app.reflect.Edge;

/**
 * Receives the edges that an update delivers.
 */
public interface UpdateSource {
    void update(Edge edge);
}
