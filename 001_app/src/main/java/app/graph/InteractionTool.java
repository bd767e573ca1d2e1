package app.graph;

import java.awt.Cursor;

public interface InteractionTool extends ViewElement {
  /**
   * Paints the tool's overlay using the given context, reference and chrome bounds.
   */
  void paintOverlay(RenderContext context, GraphReference reference, Flags chromeBounds);

  boolean contains(double v1, double v2);

  Cursor cursorFor(ViewState state);
}
