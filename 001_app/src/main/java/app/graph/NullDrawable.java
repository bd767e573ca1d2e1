package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints nothing and has no bounds.
 */
final class NullDrawable implements Drawable {
    public void paint(Graphics2D gfx) {
    }

    public Rectangle getBounds() {
        return null;
    }
}
