package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that paints itself.
 */
public interface Drawable {
    void paint(Graphics2D gfx);

    Rectangle getBounds();
}
