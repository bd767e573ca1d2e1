package app.graph;

import java.awt.geom.Point2D;

class ProjectionPointMover extends SnapLine {
    private final ProjectionSnapper snapper;

    public boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode) {
        return false;
    }

    /**
     * Projects the point in place and ORs MODE_X (1) for a changed x and MODE_Y (2) for a changed
     * y into mode. If only y moves, the result is mode|2.
     */
    public byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode) {
        double d = point.x;
        double d2 = point.y;
        ProjectionSnapper.getProjector(this.snapper).project(point);
        byte changed = (byte)((d != point.x ? 1 : 0) | (d2 != point.y ? 2 : 0));
        return (byte)(mode | changed);
    }

    ProjectionPointMover(ProjectionSnapper projectionSnapper, double d) {
        super(d);
        this.snapper = projectionSnapper;
    }
}
