package app.graph;

import java.awt.Graphics2D;

class FillBodyRenderer extends BodyBase
{
    /**
     * Paints only the fill.
     */
    void paintBody(Graphics2D gfx)
    {
        paintFill(gfx);
    }
}
