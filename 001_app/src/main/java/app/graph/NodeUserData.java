package app.graph;

/**
 * User data of a node; a realizer configuration part.
 */
public interface NodeUserData {
}
