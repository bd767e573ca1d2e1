/*
 * Snap line that moves a point onto the nearest node found within the finder's radius of the
 * source coordinate; both methods run the same search.
 */
package app.graph;

import java.awt.geom.Point2D;

class NearestNodeSnapLine extends SnapLine {
    private final NearestNodeFinder finder;

    public boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode) {
        // The search is centred on the source coordinate, not on target; target counts as
        // reachable only when it equals the node found, and mode is ignored.
        app.geom.Coordinate nearest = NearestNodeFinder.findNearest(this.finder, coordinate.x, coordinate.y, NearestNodeFinder.getRadius(this.finder));
        return nearest != null && nearest.equals(target);
    }

    /**
     * A node within the radius replaces the point and forces MODE_BOTH. Otherwise the point
     * and mode pass through unchanged.
     */
    public byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode) {
        app.geom.Coordinate nearest = NearestNodeFinder.findNearest(this.finder, coordinate.x, coordinate.y, NearestNodeFinder.getRadius(this.finder));
        if (nearest != null) {
            point.x = nearest.x;
            point.y = nearest.y;
            mode = MODE_BOTH;
        }
        return mode;
    }

    NearestNodeSnapLine(NearestNodeFinder nearestNodeFinder, double offset) {
        super(offset);
        this.finder = nearestNodeFinder;
    }
}
