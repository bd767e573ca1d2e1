/*
 * View element that paints an overlay, tests containment and chooses a cursor per view state.
 */
package app.graph;

import java.awt.Cursor;

public interface InteractionTool extends ViewElement {
  void paintOverlay(RenderContext context, GraphReference reference, Flags chromeBounds);

  boolean contains(double x, double y);

  Cursor cursorFor(ViewState state);
}
