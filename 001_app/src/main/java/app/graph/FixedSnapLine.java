package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Shows an anchor as the rectangle it is given.
 */
class FixedSnapLine implements SnapLineSpec {
    Drawable anchorIn(Rectangle2D area) {
        return new Drawable() {
            public void paint(Graphics2D gfx) {
                gfx.draw(area);
            }

            public Rectangle getBounds() {
                return area.getBounds();
            }
        };
    }
}
