/*
 * Paints a body by its shape alone, through the inherited paintShape step.
 */
package app.graph;

import java.awt.Graphics2D;

class BodyRenderer extends BodyBase
{
    void paintBody(Graphics2D gfx)
    {
        paintShape(gfx);
    }
}
