package app.graph;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Every count is four, whatever coordinate array or transform is passed in.
 */
final class PolyPath extends ShapeBase
{
    public int getSegmentCount(double[] ds)
    {
        return 4;
    }

    public int getSegmentCount(float[] fs)
    {
        return 4;
    }

    int getTransformedSegmentCount(double[] ds, AffineTransform affinetransform)
    {
        return 4;
    }

    int getTransformedSegmentCount(float[] fs, AffineTransform affinetransform)
    {
        return 4;
    }

    public void closePath(GeneralPath generalpath)
    {
        generalpath.closePath();
    }

    public int getPointsPerSegment()
    {
        return 4;
    }
}
