/*
 * Axis-locked snap line that builds a fresh OffsetDrawable for each anchor request and exposes its
 * owner through a static accessor.
 */
package app.graph;

class OffsetSnapLine
extends AxisLockedSnapLine {
    private final SnapLineOwner owner;

    @Override
    public Drawable findAnchor(SnapContext snapContext, app.geom.Coordinate coordinate) {
        // With anchor (30, 20) and coordinate (50, 20) the drawable gets dx 20 and dy 0.
        double dx = coordinate.x - snapContext.getAnchor().x;
        double dy = coordinate.y - snapContext.getAnchor().y;
        return new OffsetDrawable(this, dx, dy);
    }

    OffsetSnapLine(SnapLineOwner snapLineOwner, double offset, Drawable drawable, boolean horizontal, double coordinate, Object userObject) {
        super(offset, drawable, horizontal, coordinate, userObject);
        this.owner = snapLineOwner;
    }

    static SnapLineOwner getOwner(OffsetSnapLine offsetSnapLine) {
        return offsetSnapLine.owner;
    }
}
