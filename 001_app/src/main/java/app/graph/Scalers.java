/*
 * Holds one shared non-inverted InvertibleScaler, whose extent grows with every caller's values.
 */
package app.graph;

import app.util.Scaler;

/**
 * The shared scalers.
 */
final class Scalers {
    static final Scaler DEFAULT = new InvertibleScaler(false);

    private Scalers() {
    }
}
