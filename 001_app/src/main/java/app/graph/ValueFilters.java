package app.graph;

/**
 * The shared filters of the two axes.
 */
final class ValueFilters {
    static final ValueFilter HORIZONTAL = new ValueFilter();
    static final ValueFilter VERTICAL = new ValueFilter();

    private ValueFilters() {
    }
}
