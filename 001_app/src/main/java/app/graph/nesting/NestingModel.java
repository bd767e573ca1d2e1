package app.graph.nesting;

import java.util.HashMap;
import java.util.Map;

import app.reflect.Node;

/**
 * Associates nodes with the node they are nested in.
 */
public class NestingModel {
    private final Map associated = new HashMap();

    public void associate(Node node, Node associatedNode) {
        associated.put(node, associatedNode);
    }

    public Node getAssociatedNode(Node node) {
        return (Node) associated.get(node);
    }
}
