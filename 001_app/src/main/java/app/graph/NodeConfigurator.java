package app.graph;

/**
 * Configures a node; a realizer configuration part.
 */
public interface NodeConfigurator {
}
