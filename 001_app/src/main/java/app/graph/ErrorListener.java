package app.graph;

/**
 * Told of errors.
 */
interface ErrorListener {
    void onError(Throwable e);
}
