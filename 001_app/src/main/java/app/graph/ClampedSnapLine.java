/*
 * Axis-locked snap line whose anchor is looked up on a fixed snap line, over a horizontal span
 * derived from the point's offset to the context anchor.
 */
package app.graph;

import java.awt.geom.Rectangle2D;

class ClampedSnapLine
extends AxisLockedSnapLine {
    private final SnapLineSpec fixedSnapLine;
    private final ClampedRange range;

    @Override
    public Drawable findAnchor(SnapContext snapContext, app.geom.Coordinate coordinate) {
        double dx = coordinate.x - snapContext.getAnchor().x;
        double dy = coordinate.y - snapContext.getAnchor().y;
        // Both bounds transform dx and min/max puts them in order, so transformed values 30 and 10
        // give left 10 and width 20; the rectangle has zero height.
        double left = Math.min(ClampedRange.lowerBound(this.range).transform(dx), ClampedRange.upperBound(this.range).transform(dx));
        double right = Math.max(ClampedRange.lowerBound(this.range).transform(dx), ClampedRange.upperBound(this.range).transform(dx));
        double y = ClampedRange.lowerBound(this.range).project(dy);
        // The spec must be a FixedSnapLine or this cast throws ClassCastException.
        return ((FixedSnapLine)this.fixedSnapLine).anchorIn(new Rectangle2D.Double(left, y, right - left, 0.0));
    }

    ClampedSnapLine(ClampedRange clampedRange, double offset, Drawable drawable, boolean horizontal, double coordinate, Object userObject, SnapLineSpec snapLineSpec) {
        super(offset, drawable, horizontal, coordinate, userObject);
        this.range = clampedRange;
        this.fixedSnapLine = snapLineSpec;
    }
}
