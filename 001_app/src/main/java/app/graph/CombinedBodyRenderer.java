/*
 * Paints the body's line first, then its decoration over it.
 */
package app.graph;

import java.awt.Graphics2D;

class CombinedBodyRenderer extends BodyBase
{
    void paintBody(Graphics2D gfx)
    {
        paintLine(gfx);
        paintDecoration(gfx);
    }
}
