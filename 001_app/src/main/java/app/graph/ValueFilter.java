package app.graph;

/**
 * Keeps the range of the values it was given.
 */
class ValueFilter {
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;

    void update(double v) {
        min = Math.min(min, v);
        max = Math.max(max, v);
    }
}
