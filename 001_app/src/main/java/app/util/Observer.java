package app.util;

/**
 * Observes a model.
 */
public interface Observer {
}
