package app.graph;

/**
 * An element of a view that can be shown or hidden.
 */
public interface ViewElement {
    boolean isVisible();
}
