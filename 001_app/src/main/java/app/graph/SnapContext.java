package app.graph;

/**
 * The state of a snapping move: the anchor it started from.
 */
public class SnapContext {
    private final app.geom.Coordinate anchor;

    public SnapContext(app.geom.Coordinate anchor) {
        this.anchor = anchor;
    }

    public app.geom.Coordinate getAnchor() {
        return anchor;
    }
}
