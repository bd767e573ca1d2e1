package app.graph;

import app.util.DoubleUtil;
import java.awt.geom.Point2D;

/**
 * Lines are ordered by offset alone, so distinct lines with equal offsets compare as 0. Comparing
 * against a non-SnapLine throws ClassCastException.
 */
public abstract class SnapLine
implements Comparable {
    private double offset;
    private Drawable anchorFinder;
    /**
     * Mode values are bit flags, and MODE_BOTH equals MODE_X | MODE_Y.
     */
    public static final byte MODE_X = 1;
    public static final byte MODE_Y = 2;
    public static final byte MODE_BOTH = 3;
    public static final byte MODE_NONE = 0;
    private Object userObject;
    /**
     * DEFAULT must be given a non-null drawable. The constructor reads DEFAULT, which is still
     * null while DEFAULT itself is being built.
     */
    public static final SnapLine DEFAULT = new DefaultSnapLine(0.0, new NullDrawable());

    public Object getUserObject() {
        return this.userObject;
    }

    protected void setUserObject(Object object) {
        this.userObject = object;
    }

    public double getOffset() {
        return this.offset;
    }

    public abstract byte movePoint(app.geom.Coordinate coordinate, Point2D.Double point, byte mode);

    public abstract boolean isPointReachable(app.geom.Coordinate coordinate, app.geom.Coordinate target, byte mode);

    public int compareTo(Object object) {
        SnapLine snapLine = (SnapLine)object;
        return DoubleUtil.compare(this.getOffset(), snapLine.getOffset());
    }

    public Drawable findAnchor(SnapContext snapContext, app.geom.Coordinate coordinate) {
        return this.anchorFinder;
    }

    /**
     * The user object is left null.
     */
    public static SnapLine createLockedSnapLine(double d, Drawable drawable, boolean horizontal, double d2) {
        return new AxisLockedSnapLine(d, drawable, horizontal, d2, null);
    }

    public static SnapLine createLockedSnapLine(double d, Drawable drawable, boolean horizontal, double d2, Object object) {
        return new AxisLockedSnapLine(d, drawable, horizontal, d2, object);
    }

    protected SnapLine(double d) {
        this(d, null);
    }

    protected SnapLine(double d, Drawable drawable) {
        this(d, drawable, null);
    }

    protected SnapLine(double d, Drawable drawable, Object object) {
        this.offset = d;
        // A null drawable falls back to whatever DEFAULT.findAnchor returns.
        this.anchorFinder = null != drawable ? drawable : DEFAULT.findAnchor(null, null);
        this.userObject = object;
    }
}
