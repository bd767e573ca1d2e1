package app.graph;

/**
 * State of a view that decides a tool's cursor.
 */
public interface ViewState {
}
