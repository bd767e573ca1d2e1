/*
 * Moves a point in place onto the infinite line through the two endpoints.
 */
package app.graph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Projects points onto the line through two points.
 */
class ProjectionSnapper {
    private final Line2D line;

    ProjectionSnapper(Line2D line) {
        this.line = line;
    }

    static ProjectionSnapper getProjector(ProjectionSnapper snapper) {
        return snapper;
    }

    void project(Point2D.Double point) {
        double dx = line.getX2() - line.getX1();
        double dy = line.getY2() - line.getY1();
        // For the line (0,0)-(2,0) and the point (1,5), t = 2 / 4 = 0.5, which gives (1,0). t is
        // not clamped, so points can land beyond the ends.
        double t = ((point.x - line.getX1()) * dx + (point.y - line.getY1()) * dy) / (dx * dx + dy * dy);
        point.x = line.getX1() + t * dx;
        point.y = line.getY1() + t * dy;
    }
}
