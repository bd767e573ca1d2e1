package app.graph;

/**
 * Marker argument of a package constructor that runs the private default one.
 */
final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
