/*
 * Wraps Double.compare, so NaN sorts above every number and -0.0 below 0.0.
 */
package app.util;

/**
 * Comparison of doubles.
 */
public final class DoubleUtil {
    private DoubleUtil() {
    }

    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }
}
