package app.graph;

/**
 * Told when a node takes another configuration.
 */
public interface NodeListener {
    void configurationChanged(RealizerNode node);
}
