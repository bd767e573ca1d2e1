/*
 * A snap line that never moves anything: movePoint leaves the point untouched and hands back the
 * mode it got, and isPointReachable always answers false.
 */
package app.graph;

import java.awt.geom.Point2D;

/**
 * A line that moves no point and reaches none.
 */
final class DefaultSnapLine extends SnapLine {
    DefaultSnapLine(double offset, Drawable drawable) {
        super(offset, drawable);
    }

    public byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode) {
        return mode;
    }

    public boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode) {
        return false;
    }
}
