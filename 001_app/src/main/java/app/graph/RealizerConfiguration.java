/*
 * Keeps, under a fixed name, one slot for each realizer part interface. Every slot starts null and
 * is a package-visible field assigned directly; only the name is final and set by the constructor.
 */
package app.graph;

import app.graph.support.NodeAnnotation;

/**
 * A named set of realizer parts, each null when not set.
 */
final class RealizerConfiguration {
    final String name;
    NodeShape shape;
    NodeLabel label;
    NodeConfigurator configurator;
    NodeModel model;
    HitTester hitTester;
    NodeFrame frame;
    NodeEditor editor;
    NodePort port;
    NodeProperty property;
    NodeStyle style;
    NodeOutline outline;
    NodeAnnotation annotation;
    NodeTooltip tooltip;
    NodeListener listener;
    NodeDecorator decorator;
    NodeLayout layout;
    NodeUserData userData;

    RealizerConfiguration(String name) {
        this.name = name;
    }
}
