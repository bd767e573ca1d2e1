package app.util;

/**
 * Takes a stream of values.
 */
public interface ValueSink {
    void accept(double v);
}
