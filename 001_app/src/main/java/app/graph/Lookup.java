package app.graph;

/**
 * Configures a view when its context is activated.
 */
public interface Lookup {
    void configure(GraphView view);
}
