/*
 * Paints an arrow head pointing at the origin. A triangle is filled white, then outlined with the
 * line stroke in the caller's color, and a bar is drawn behind its base. The caller's color and
 * stroke are restored afterwards.
 */
package app.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

final class ArrowPainter implements Drawable
{

    // paint shape
    final GeneralPath arrowPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, 6);

    ArrowPainter()
    {
        // The tip is at the origin and the base is 16 units back along negative x, 12 units wide;
        // the bar at x = -21 is 16 units tall.
        arrowPath.moveTo(0.0f, 0.0f);
        arrowPath.lineTo(-16.0f, -6.0f);
        arrowPath.lineTo(-16.0f, +6.0f);
        arrowPath.closePath();
    }

    public void paint(Graphics2D gfx)
    {
        Color oldColor = gfx.getColor();
        Stroke oldStroke = gfx.getStroke();

        gfx.setColor(Color.WHITE);
        gfx.fill(arrowPath);

        gfx.setStroke(DashStroke.LINE_STROKE);
        gfx.setColor(oldColor);

        gfx.draw(arrowPath);
        gfx.drawLine(-21, -8, -21, 8);

        gfx.setStroke(oldStroke);
    }

    //*--------------------------*
    //| Drawable Implementation   |
    //*--------------------------
    public Rectangle getBounds()
    {
    	return null;
    }

}
