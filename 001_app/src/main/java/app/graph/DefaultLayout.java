package app.graph;

/**
 * The edge layout of the default bindings.
 */
public class DefaultLayout implements EdgeLayout {
}
