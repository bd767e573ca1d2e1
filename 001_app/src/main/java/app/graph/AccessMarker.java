package app.graph;

/**
 * Marker argument of a package constructor that runs a private one.
 */
final class AccessMarker {
    private AccessMarker() {
    }
}
