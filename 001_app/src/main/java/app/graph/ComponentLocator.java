package app.graph;

import java.awt.Component;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Places a component at world bounds and locates world points on it.
 */
class ComponentLocator {
    private final Rectangle2D.Double bounds;

    ComponentLocator(Rectangle2D.Double bounds) {
        this.bounds = bounds;
    }

    void getBounds(Rectangle2D.Double result) {
        result.setRect(bounds);
    }

    /**
     * A point inside the bounds hits; result gets it relative to the bounds' corner.
     */
    boolean locate(Component component, double x, double y, Point result) {
        if (!bounds.contains(x, y)) {
            return false;
        }
        result.setLocation((int) (x - bounds.x), (int) (y - bounds.y));
        return true;
    }
}
