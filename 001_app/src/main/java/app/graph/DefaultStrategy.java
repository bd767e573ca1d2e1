package app.graph;

/**
 * The node styler of the default bindings.
 */
public class DefaultStrategy implements NodeStyler {
}
