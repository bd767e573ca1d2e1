package app.graph;

import java.awt.Graphics2D;

/**
 * Sets rendering hints on a graphics context.
 */
interface RenderHint {
    void applyHints(RenderContext renderContext, Graphics2D context);
}
