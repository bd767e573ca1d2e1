/*
 * Snap line that pins one axis of a point to a fixed value and reports which axis it set by ORing
 * the matching mode bit into the incoming mode.
 */
package app.graph;

import java.awt.geom.Point2D;

class AxisLockedSnapLine
extends SnapLine {
    private final boolean horizontal;
    private final double coordinate;

    public byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode) {
        if (this.horizontal) {
            point.x = this.coordinate;
            return (byte)(MODE_X | mode);
        }
        point.y = this.coordinate;
        return (byte)(MODE_Y | mode);
    }

    /**
     * Reachability is an exact equality test on the pinned axis of target; the source coordinate
     * and mode are not consulted.
     */
    public boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode) {
        if (this.horizontal) {
            return target.x == this.coordinate;
        }
        return target.y == this.coordinate;
    }

    public AxisLockedSnapLine(double offset, Drawable drawable, boolean horizontal, double coordinate, Object userObject) {
        super(offset, drawable, userObject);
        this.horizontal = horizontal;
        this.coordinate = coordinate;
    }
}
