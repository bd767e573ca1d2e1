/*
 * Base for snap lines ordered by offset: subclasses decide how a point is moved and whether a
 * target is reachable, while the anchor drawable, user object and MODE bit flags live here.
 */
package app.graph;

import app.util.DoubleUtil;
import java.awt.geom.Point2D;

public abstract class SnapLine
implements Comparable {
    private double offset;
    private Drawable anchorFinder;
    /**
     * Mode values are bit flags; MODE_BOTH equals MODE_X | MODE_Y, and subclasses OR them into the
     * mode passed to movePoint.
     */
    public static final byte MODE_X = 1;
    public static final byte MODE_Y = 2;
    public static final byte MODE_BOTH = 3;
    public static final byte MODE_NONE = 0;
    private Object userObject;
    public static final SnapLine DEFAULT = new DefaultSnapLine(0.0, new NullDrawable());

    public Object getUserObject() {
        return this.userObject;
    }

    protected void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public double getOffset() {
        return this.offset;
    }

    public abstract byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode);

    public abstract boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode);

    /**
     * Orders by offset alone and throws ClassCastException when other is not a SnapLine.
     */
    public int compareTo(Object other) {
        SnapLine snapLine = (SnapLine)other;
        return DoubleUtil.compare(this.getOffset(), snapLine.getOffset());
    }

    public Drawable findAnchor(SnapContext snapContext, app.geom.Coordinate coordinate) {
        return this.anchorFinder;
    }

    public static SnapLine createLockedSnapLine(double offset, Drawable drawable, boolean horizontal, double coordinate) {
        return new AxisLockedSnapLine(offset, drawable, horizontal, coordinate, null);
    }

    public static SnapLine createLockedSnapLine(double offset, Drawable drawable, boolean horizontal, double coordinate, Object userObject) {
        return new AxisLockedSnapLine(offset, drawable, horizontal, coordinate, userObject);
    }

    protected SnapLine(double offset) {
        this(offset, null);
    }

    protected SnapLine(double offset, Drawable drawable) {
        this(offset, drawable, null);
    }

    protected SnapLine(double offset, Drawable drawable, Object userObject) {
        this.offset = offset;
        // A null drawable is replaced by DEFAULT's anchor, so DEFAULT must already be assigned
        // when any subclass passes null; DEFAULT itself is built with a NullDrawable.
        this.anchorFinder = null != drawable ? drawable : DEFAULT.findAnchor(null, null);
        this.userObject = userObject;
    }
}
