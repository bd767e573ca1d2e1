package app.graph;

import app.util.Scaler;

/**
 * Scales values by the largest magnitude it was given, with the sign turned when inverted.
 */
class InvertibleScaler implements Scaler {
    private final boolean inverted;
    private double extent;

    InvertibleScaler(boolean inverted) {
        this.inverted = inverted;
    }

    public void update(double v) {
        extent = Math.max(extent, Math.abs(v));
    }

    /**
     * Before any non-zero value the extent counts as 1.
     */
    public double transform(double v) {
        double scaled = extent == 0 ? v : v / extent;
        return inverted ? -scaled : scaled;
    }

    public double project(double v) {
        double scaled = extent == 0 ? v : v * extent;
        return inverted ? -scaled : scaled;
    }
}
