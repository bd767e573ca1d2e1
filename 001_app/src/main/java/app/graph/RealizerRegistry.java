/*
 * Keeps named node realizer configurations, each assembled from a map of parts keyed by their
 * interface class, and attaches them to RealizerNode instances. register builds a configuration
 * from the map and stores it under its name; setConfiguration and applyNewConfiguration assign one
 * to a node and then run applyConfiguration, which notifies the configuration's listener, then
 * invalidates and refreshes the node. getConfigurationPart reads a single part back by class. A
 * default configuration is created alongside, but it is not placed in the name map.
 */
package app.graph;

import app.graph.support.NodeAnnotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RealizerRegistry {
    /**
     * Held separately from the map, so getConfiguration cannot find it by name unless a
     * configuration is also registered under that name.
     */
    private final RealizerConfiguration defaultConfiguration;
    /**
     * Name to configuration; register replaces an entry with the same name.
     */
    Map configurations;
    /**
     * Unmodifiable live view of the map's keys, so it follows later register and remove calls
     * without being rebuilt.
     */
    Set configurationNames;

    public Map createMap() {
        return new HashMap();
    }

    /**
     * Each call builds a new configuration instance, so registering a name again makes nodes
     * holding the old instance differ by identity from the new one.
     */
    public void register(String name, Map map) {
        RealizerConfiguration realizerConfiguration = RealizerRegistry.createConfiguration(name, map);
        this.configurations.put(name, realizerConfiguration);
    }

    /**
     * Returns null both for an unknown name and for a class outside the recognised part types, and
     * a null part when the map given at registration lacked that key.
     */
    public Object getConfigurationPart(String name, Class clazz) {
        RealizerConfiguration realizerConfiguration = (RealizerConfiguration)this.configurations.get(name);
        if (realizerConfiguration == null) {
            return null;
        }
        if (clazz == NodeShape.class) {
            return realizerConfiguration.shape;
        }
        if (clazz == NodeLabel.class) {
            return realizerConfiguration.label;
        }
        if (clazz == NodeConfigurator.class) {
            return realizerConfiguration.configurator;
        }
        if (clazz == NodeModel.class) {
            return realizerConfiguration.model;
        }
        if (clazz == HitTester.class) {
            return realizerConfiguration.hitTester;
        }
        if (clazz == NodeFrame.class) {
            return realizerConfiguration.frame;
        }
        if (clazz == NodeEditor.class) {
            return realizerConfiguration.editor;
        }
        if (clazz == NodePort.class) {
            return realizerConfiguration.port;
        }
        if (clazz == NodeProperty.class) {
            return realizerConfiguration.property;
        }
        if (clazz == NodeStyle.class) {
            return realizerConfiguration.style;
        }
        if (clazz == NodeOutline.class) {
            return realizerConfiguration.outline;
        }
        if (clazz == NodeAnnotation.class) {
            return realizerConfiguration.annotation;
        }
        if (clazz == NodeTooltip.class) {
            return realizerConfiguration.tooltip;
        }
        if (clazz == NodeListener.class) {
            return realizerConfiguration.listener;
        }
        if (clazz == NodeDecorator.class) {
            return realizerConfiguration.decorator;
        }
        if (clazz == NodeLayout.class) {
            return realizerConfiguration.layout;
        }
        if (clazz == NodeUserData.class) {
            return realizerConfiguration.userData;
        }
        return null;
    }

    private RealizerRegistry() {
        this.defaultConfiguration = new RealizerConfiguration("DEFAULT");
        this.configurations = new HashMap();
        this.configurationNames = Collections.unmodifiableSet(this.configurations.keySet());
    }

    /**
     * Delegates to the private constructor; the accessor argument is not used.
     */
    RealizerRegistry(RegistryAccessor registryAccessor) {
        this();
    }

    RealizerConfiguration getDefaultConfiguration() {
        return this.defaultConfiguration;
    }

    /**
     * Unlike getConfigurationPart, an unknown name is an error here: it throws
     * IllegalArgumentException rather than returning null.
     */
    RealizerConfiguration getConfiguration(String name) {
        RealizerConfiguration realizerConfiguration = (RealizerConfiguration)this.configurations.get(name);
        if (realizerConfiguration == null) {
            throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + name + "\"");
        }
        return realizerConfiguration;
    }

    public void setConfiguration(RealizerNode realizerNode, String name) {
        RealizerConfiguration realizerConfiguration = this.getConfiguration(name);
        // Identity check: assigning the instance a node already holds skips the listener call and
        // refresh.
        if (realizerNode.configuration != realizerConfiguration) {
            realizerNode.configuration = realizerConfiguration;
            RealizerRegistry.applyConfiguration(realizerNode);
        }
    }

    public Set getConfigurationNames() {
        return this.configurationNames;
    }

    /**
     * Nodes that already reference the removed configuration keep it; only lookups by name stop
     * finding it.
     */
    public void removeConfiguration(String name) {
        this.configurations.remove(name);
    }

    /**
     * The listener is told of the change before the node is invalidated and refreshed.
     */
    static void applyConfiguration(RealizerNode realizerNode) {
        NodeListener nodeListener = realizerNode.configuration.listener;
        if (nodeListener != null) {
            nodeListener.configurationChanged(realizerNode);
        }
        realizerNode.invalidateConfiguration();
        realizerNode.refresh();
    }

    /**
     * Assigns a freshly built, unregistered configuration to the node and always applies it, with
     * no identity check.
     */
    static void applyNewConfiguration(RealizerNode realizerNode, String name, Map map) {
        realizerNode.configuration = RealizerRegistry.createConfiguration(name, map);
        RealizerRegistry.applyConfiguration(realizerNode);
    }

    /**
     * Parts missing from the map leave their field null; a value of the wrong type for its key
     * throws ClassCastException.
     */
    private static RealizerConfiguration createConfiguration(String name, Map map) {
        RealizerConfiguration realizerConfiguration = new RealizerConfiguration(name);
        realizerConfiguration.shape = (NodeShape)map.get(NodeShape.class);
        realizerConfiguration.label = (NodeLabel)map.get(NodeLabel.class);
        realizerConfiguration.configurator = (NodeConfigurator)map.get(NodeConfigurator.class);
        realizerConfiguration.model = (NodeModel)map.get(NodeModel.class);
        realizerConfiguration.hitTester = (HitTester)map.get(HitTester.class);
        realizerConfiguration.frame = (NodeFrame)map.get(NodeFrame.class);
        realizerConfiguration.editor = (NodeEditor)map.get(NodeEditor.class);
        realizerConfiguration.port = (NodePort)map.get(NodePort.class);
        realizerConfiguration.property = (NodeProperty)map.get(NodeProperty.class);
        realizerConfiguration.style = (NodeStyle)map.get(NodeStyle.class);
        realizerConfiguration.outline = (NodeOutline)map.get(NodeOutline.class);
        realizerConfiguration.annotation = (NodeAnnotation)map.get(NodeAnnotation.class);
        realizerConfiguration.tooltip = (NodeTooltip)map.get(NodeTooltip.class);
        realizerConfiguration.listener = (NodeListener)map.get(NodeListener.class);
        realizerConfiguration.decorator = (NodeDecorator)map.get(NodeDecorator.class);
        realizerConfiguration.layout = (NodeLayout)map.get(NodeLayout.class);
        realizerConfiguration.userData = (NodeUserData)map.get(NodeUserData.class);
        return realizerConfiguration;
    }
}
