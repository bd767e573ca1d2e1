package app.graph;

/**
 * Marker argument of the constructor through which the realizer registry is created.
 */
final class RegistryAccessor {
    private RegistryAccessor() {
    }
}
