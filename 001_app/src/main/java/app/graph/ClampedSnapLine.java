package app.graph;

import java.awt.geom.Rectangle2D;

class ClampedSnapLine
extends AxisLockedSnapLine {
    private final SnapLineSpec fixedSnapLine;
    private final ClampedRange range;

    @Override
    public Drawable findAnchor(SnapContext snapContext, app.geom.Coordinate coordinate) {
        double d = coordinate.x - snapContext.getAnchor().x;
        double d2 = coordinate.y - snapContext.getAnchor().y;
        double d3 = Math.min(ClampedRange.lowerBound(this.range).transform(d), ClampedRange.upperBound(this.range).transform(d));
        double d4 = Math.max(ClampedRange.lowerBound(this.range).transform(d), ClampedRange.upperBound(this.range).transform(d));
        double d5 = ClampedRange.lowerBound(this.range).project(d2);
        return ((FixedSnapLine)this.fixedSnapLine).anchorIn(new Rectangle2D.Double(d3, d5, d4 - d3, 0.0));
    }

    ClampedSnapLine(ClampedRange clampedRange, double d, Drawable drawable, boolean horizontal, double d2, Object object, SnapLineSpec snapLineSpec) {
        super(d, drawable, horizontal, d2, object);
        this.range = clampedRange;
        this.fixedSnapLine = snapLineSpec;
    }
}
