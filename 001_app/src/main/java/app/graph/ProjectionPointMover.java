package app.graph;

import java.awt.geom.Point2D;

class ProjectionPointMover extends SnapLine {
    private final ProjectionSnapper snapper;

    public boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode) {
        return false;
    }

    /**
     * Projects the point in place and ORs MODE_X for a changed x and MODE_Y for a changed y into
     * mode. If only y moves, the result is mode|MODE_Y.
     */
    public byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode) {
        double oldX = point.x;
        double oldY = point.y;
        ProjectionSnapper.getProjector(this.snapper).project(point);
        byte changed = (byte)((oldX != point.x ? MODE_X : MODE_NONE) | (oldY != point.y ? MODE_Y : MODE_NONE));
        return (byte)(mode | changed);
    }

    ProjectionPointMover(ProjectionSnapper projectionSnapper, double offset) {
        super(offset);
        this.snapper = projectionSnapper;
    }
}
