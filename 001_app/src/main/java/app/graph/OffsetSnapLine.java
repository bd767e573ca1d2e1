package app.graph;

class OffsetSnapLine
extends AxisLockedSnapLine {
    private final SnapLineOwner owner;

    @Override
    public Drawable findAnchor(SnapContext snapContext, app.geom.Coordinate coordinate) {
        double d = coordinate.x - snapContext.getAnchor().x;
        double d2 = coordinate.y - snapContext.getAnchor().y;
        return new OffsetDrawable(this, d, d2);
    }

    OffsetSnapLine(SnapLineOwner snapLineOwner, double d, Drawable drawable, boolean horizontal, double d2, Object object) {
        super(d, drawable, horizontal, d2, object);
        this.owner = snapLineOwner;
    }

    static SnapLineOwner getOwner(OffsetSnapLine offsetSnapLine) {
        return offsetSnapLine.owner;
    }
}
