package app.graph;

import java.awt.Graphics2D;

/**
 * Called back to render a graph or one node's data.
 */
public interface RenderCallback {
    void render(Graphics2D context, int id, Graph2D subject);

    void render(Graphics2D context, int mode, Flags userData);
}
