package app.graph;

import java.awt.Graphics2D;

/**
 * Prepares graphics contexts for rendering with the desktop's anti-aliasing hints.
 */
public class RenderContext {
    private final RenderHint hint = new DesktopAntiAliasingHandler(null);

    public void prepare(Graphics2D gfx) {
        hint.applyHints(this, gfx);
    }
}
