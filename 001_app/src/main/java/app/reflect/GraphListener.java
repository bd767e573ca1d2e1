package app.reflect;

/**
 * Told of each graph event.
 */
public interface GraphListener {
    void onGraphEvent(GraphEvent e);
}
