/*
 * Adapts the RenderCallback interface to GraphRenderer, sending Graph2D rendering to paintGraph
 * and Flags rendering to paintFlags while ignoring the int argument. Instances are built through
 * the marker constructor.
 */
package app.graph;

import java.awt.Graphics2D;

final class RenderDelegate implements RenderCallback {
  private final GraphRenderer renderer;

  private RenderDelegate(GraphRenderer renderer) {
    this.renderer = renderer;
  }

  public void render(Graphics2D context, int id, Graph2D subject) {
    this.renderer.paintGraph(context, subject);
  }

  public void render(Graphics2D context, int mode, Flags userData) {
    this.renderer.paintFlags(context, userData);
  }

  RenderDelegate(GraphRenderer renderer, AccessMarker marker) {
    this(renderer);
  }
}
