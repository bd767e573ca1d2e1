package app.util;

/**
 * Listens to a viewport.
 */
public interface ViewportListener {
}
