package app.graph;

import java.awt.Graphics2D;

/**
 * Paints graphs and node data; its callback hands both render calls to it.
 */
public interface GraphRenderer {
    void paintGraph(Graphics2D gfx, Graph2D graph);

    void paintFlags(Graphics2D gfx, Flags flags);

    default RenderCallback callback() {
        return new RenderDelegate(this, null);
    }
}
