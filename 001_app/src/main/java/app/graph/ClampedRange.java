/*
 * Pairs a lower and an upper scaler, stored as passed with no checks, and hands each back through
 * a static accessor.
 */
package app.graph;

import app.util.Scaler;

/**
 * The two scalers that bound a clamped line.
 */
class ClampedRange {
    private final Scaler lower;
    private final Scaler upper;

    ClampedRange(Scaler lower, Scaler upper) {
        this.lower = lower;
        this.upper = upper;
    }

    static Scaler lowerBound(ClampedRange range) {
        return range.lower;
    }

    static Scaler upperBound(ClampedRange range) {
        return range.upper;
    }
}
