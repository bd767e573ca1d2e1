/*
 * Path shape whose segment counts are fixed at four for any coordinates or transform, with four
 * points per segment. Closing simply closes the given path.
 */
package app.graph;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

final class PolyPath extends ShapeBase
{
    public int getSegmentCount(double[] coords)
    {
        return 4;
    }

    public int getSegmentCount(float[] coords)
    {
        return 4;
    }

    int getTransformedSegmentCount(double[] coords, AffineTransform transform)
    {
        return 4;
    }

    int getTransformedSegmentCount(float[] coords, AffineTransform transform)
    {
        return 4;
    }

    public void closePath(GeneralPath path)
    {
        path.closePath();
    }

    public int getPointsPerSegment()
    {
        return 4;
    }
}
