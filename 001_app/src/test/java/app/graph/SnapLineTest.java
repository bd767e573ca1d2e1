/*
 * Checks snap lines: how movePoint shifts a point in place and returns the snap mode it leaves,
 * whether a target is reachable, ordering by offset, and where anchors are placed. Each movePoint
 * call takes a reference coordinate, the point to move and the mode so far, and the tests read
 * both the returned mode and the changed point.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.geom.Coordinate;
import org.junit.jupiter.api.Test;

class SnapLineTest {
    private final Coordinate at = new Coordinate(3, 4);

    @Test
    void lockedLineMovesOneAxisAndReachesOnlyItsCoordinate() {
        // A locked line built with true and 10 sets x to 10 and keeps y; given MODE_Y it returns
        // MODE_BOTH, so it adds the x mode to the incoming one, while the false line below sets y
        // and adds MODE_Y.
        SnapLine horizontal = SnapLine.createLockedSnapLine(0, null, true, 10);
        Point2D.Double point = new Point2D.Double(3, 4);
        assertEquals(SnapLine.MODE_BOTH, horizontal.movePoint(at, point, SnapLine.MODE_Y));
        assertEquals(new Point2D.Double(10, 4), point);
        // Reachability checks only the line's coordinate: (3, 4) has x 3, not 10, but (10, 0)
        // counts whatever its y.
        assertFalse(horizontal.isPointReachable(at, at, SnapLine.MODE_NONE));
        assertTrue(horizontal.isPointReachable(at, new Coordinate(10, 0), SnapLine.MODE_NONE));

        SnapLine vertical = SnapLine.createLockedSnapLine(0, null, false, 7);
        assertEquals(SnapLine.MODE_Y, vertical.movePoint(at, point, SnapLine.MODE_NONE));
        assertEquals(new Point2D.Double(10, 7), point);
    }

    @Test
    void linesAreOrderedByOffsetAloneAndDefaultMovesNothing() {
        // Only the first argument orders lines: -1 sorts before 5, and two lines with offset 5
        // compare equal though their direction and coordinate differ.
        SnapLine far = SnapLine.createLockedSnapLine(5, null, true, 1);
        SnapLine near = SnapLine.createLockedSnapLine(-1, null, true, 2);
        SnapLine tie = SnapLine.createLockedSnapLine(5, null, false, 3);
        List<SnapLine> lines = new ArrayList<>(List.of(far, near));
        Collections.sort(lines);
        assertEquals(List.of(near, far), lines);
        assertEquals(0, far.compareTo(tie));
        // Comparing with something that is not a snap line throws ClassCastException instead of
        // giving an order.
        assertThrows(ClassCastException.class, () -> far.compareTo("line"));

        Point2D.Double point = new Point2D.Double(3, 4);
        // DEFAULT returns the incoming mode unchanged and leaves the point where it was.
        assertEquals(SnapLine.MODE_X, SnapLine.DEFAULT.movePoint(at, point, SnapLine.MODE_X));
        assertEquals(new Point2D.Double(3, 4), point);
        assertTrue(far.findAnchor(null, at) instanceof NullDrawable, "a null drawable falls back to DEFAULT's");
    }

    @Test
    void clampedAndOffsetLinesPlaceTheirAnchorsFromTheDragOffset() {
        ClampedSnapLine clamped = new ClampedSnapLine(new ClampedRange(new InvertibleScaler(false), new InvertibleScaler(true)),
            0, null, true, 0, null, new FixedSnapLine());
        // Point (4, 6) less the context's (1, 1) is (3, 5); the expected anchor is the flat span
        // from x -3 to 3 at y 5.
        Rectangle bounds = clamped.findAnchor(new SnapContext(new Coordinate(1, 1)), new Coordinate(4, 6)).getBounds();
        assertEquals(new Rectangle(-3, 5, 6, 0), bounds);

        List<Rectangle> painted = new ArrayList<>();
        SnapLineOwner owner = new SnapLineOwner() {
            public void paint(Graphics2D gfx) {
                // Records where the owner's unit square lands under the current transform, which
                // exposes how far the anchor shifted the graphics before painting the owner.
                painted.add(gfx.getTransform().createTransformedShape(new Rectangle(0, 0, 1, 1)).getBounds());
            }

            public Rectangle getBounds() {
                return new Rectangle(0, 0, 1, 1);
            }
        };
        Drawable anchor = new OffsetSnapLine(owner, 0, null, true, 0, null)
            .findAnchor(new SnapContext(new Coordinate(1, 1)), new Coordinate(4, 6));
        anchor.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
        // The owner is painted moved to (3, 5), the point (4, 6) less the drag offset (1, 1), and
        // the anchor reports the owner's bounds moved the same way.
        assertEquals(List.of(new Rectangle(3, 5, 1, 1)), painted);
        assertEquals(new Rectangle(3, 5, 1, 1), anchor.getBounds());
    }

    @Test
    void nearestNodeLineSnapsWithinItsRadiusOnly() {
        Coordinate node = new Coordinate(5, 4);
        // The finder gets two candidates and radius 2; (3, 4) lies exactly 2 from node (5, 4), so
        // it snaps fully onto it, while (20, 20) is beyond the radius of both candidates.
        NearestNodeSnapLine line = new NearestNodeSnapLine(new NearestNodeFinder(List.of(new Coordinate(9, 9), node), 2), 0);
        Point2D.Double point = new Point2D.Double(3, 4);
        assertEquals(SnapLine.MODE_BOTH, line.movePoint(at, point, SnapLine.MODE_NONE));
        assertEquals(node, point);
        assertTrue(line.isPointReachable(at, node, SnapLine.MODE_NONE));

        Coordinate far = new Coordinate(20, 20);
        Point2D.Double untouched = new Point2D.Double(20, 20);
        // Out of range, movePoint returns the incoming mode unchanged and leaves the point alone,
        // and the node counts as unreachable.
        assertEquals(SnapLine.MODE_X, line.movePoint(far, untouched, SnapLine.MODE_X));
        assertEquals(new Point2D.Double(20, 20), untouched);
        assertFalse(line.isPointReachable(far, node, SnapLine.MODE_NONE));
    }

    @Test
    void projectionAddsTheModeOfEachChangedAxis() {
        // Projecting (3, 4) onto the line along the x-axis gives (3, 0); only y changes, so only
        // MODE_Y is added, and a second call finds nothing to change.
        ProjectionPointMover onXAxis = new ProjectionPointMover(new ProjectionSnapper(new Line2D.Double(0, 0, 1, 0)), 0);
        Point2D.Double point = new Point2D.Double(3, 4);
        assertEquals(SnapLine.MODE_Y, onXAxis.movePoint(at, point, SnapLine.MODE_NONE));
        assertEquals(new Point2D.Double(3, 0), point);
        assertEquals(SnapLine.MODE_NONE, onXAxis.movePoint(at, point, SnapLine.MODE_NONE), "a point on the line stays");
        // Reachability is false even for the reference point itself.
        assertFalse(onXAxis.isPointReachable(at, at, SnapLine.MODE_NONE));
    }
}
