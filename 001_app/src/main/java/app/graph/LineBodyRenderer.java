package app.graph;

import java.awt.Graphics2D;

class LineBodyRenderer extends BodyBase
{
    /**
     * Paints only the line.
     */
    void paintBody(Graphics2D gfx)
    {
        paintLine(gfx);
    }
}
