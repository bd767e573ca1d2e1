package app.graph;

import java.util.List;

/**
 * Finds the node position nearest to a point within a radius.
 */
class NearestNodeFinder {
    private final List positions;
    private final double radius;

    NearestNodeFinder(List positions, double radius) {
        this.positions = positions;
        this.radius = radius;
    }

    static double getRadius(NearestNodeFinder finder) {
        return finder.radius;
    }

    /**
     * Returns null when no position lies within the radius.
     */
    static app.geom.Coordinate findNearest(NearestNodeFinder finder, double x, double y, double radius) {
        app.geom.Coordinate nearest = null;
        double best = radius;
        for (Object position : finder.positions) {
            app.geom.Coordinate c = (app.geom.Coordinate) position;
            double distance = c.distance(x, y);
            if (distance <= best) {
                best = distance;
                nearest = c;
            }
        }
        return nearest;
    }
}
