package app.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Paints the body of a node: its shape, fill, outline and decoration.
 */
abstract class BodyBase {
    Shape shape;
    Color fillColor = Color.WHITE;
    Color lineColor = Color.BLACK;
    Drawable decoration;

    abstract void paintBody(Graphics2D gfx);

    /**
     * Fills the shape in the current colour.
     */
    void paintShape(Graphics2D gfx) {
        gfx.fill(shape);
    }

    void paintFill(Graphics2D gfx) {
        Color old = gfx.getColor();
        gfx.setColor(fillColor);
        gfx.fill(shape);
        gfx.setColor(old);
    }

    void paintLine(Graphics2D gfx) {
        Color old = gfx.getColor();
        gfx.setColor(lineColor);
        gfx.draw(shape);
        gfx.setColor(old);
    }

    void paintDecoration(Graphics2D gfx) {
        if (decoration != null) {
            decoration.paint(gfx);
        }
    }
}
