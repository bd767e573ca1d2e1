/*
 * Paints and bounds the line's owner shifted by dx and dy.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints the line's owner moved by an offset.
 */
final class OffsetDrawable implements Drawable {
    private final OffsetSnapLine line;
    private final double dx;
    private final double dy;

    OffsetDrawable(OffsetSnapLine line, double dx, double dy) {
        this.line = line;
        this.dx = dx;
        this.dy = dy;
    }

    public void paint(Graphics2D gfx) {
        gfx.translate(dx, dy);
        OffsetSnapLine.getOwner(line).paint(gfx);
        // Undoes the shift so that later painting on gfx is not offset.
        gfx.translate(-dx, -dy);
    }

    public Rectangle getBounds() {
        Rectangle bounds = OffsetSnapLine.getOwner(line).getBounds();
        if (bounds != null) {
            // The cast truncates toward zero, so an offset of 2.7 moves the bounds by 2. A null
            // bound from the owner stays null.
            bounds.translate((int) dx, (int) dy);
        }
        return bounds;
    }
}
