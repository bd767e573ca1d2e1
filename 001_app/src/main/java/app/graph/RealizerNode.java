package app.graph;

/**
 * A node drawn by the parts of its realizer configuration. It holds the registry of named
 * configurations, and starts with the default one.
 */
public class RealizerNode {
    public static final RealizerRegistry REGISTRY = new RealizerRegistry(null);

    RealizerConfiguration configuration = REGISTRY.getDefaultConfiguration();
    /**
     * The configuration the node was last refreshed with; null while invalid.
     */
    RealizerConfiguration applied = configuration;

    void invalidateConfiguration() {
        applied = null;
    }

    void refresh() {
        applied = configuration;
    }

    public String getConfigurationName() {
        return applied == null ? null : applied.name;
    }
}
