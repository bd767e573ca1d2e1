/*
 * Declares, for subclasses to define, segment counts for double and float coordinate arrays with
 * and without an affine transform, closing a GeneralPath, and how many points each segment takes.
 */
package app.graph;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Counts the segments of a path's coordinates and closes paths.
 */
abstract class ShapeBase {
    public abstract int getSegmentCount(double[] ds);

    public abstract int getSegmentCount(float[] fs);

    abstract int getTransformedSegmentCount(double[] ds, AffineTransform affinetransform);

    abstract int getTransformedSegmentCount(float[] fs, AffineTransform affinetransform);

    public abstract void closePath(GeneralPath generalpath);

    public abstract int getPointsPerSegment();
}
