/*
 * Forwards a mouse event to an embedded component only when the locator maps the pointer onto it.
 * The event position is converted to world coordinates, and the locator fills a target-local Point
 * and reports a hit. Only on a hit is the event passed on with that point.
 */
package app.graph;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

final class HitTestMouseAction extends ForwardingMouseAction {
  private final ComponentLocator locator;
  private final GraphView graphView;

  HitTestMouseAction(
      GraphView graphView, ComponentLocator locator, JComponent target) {
    super(graphView, target);
    this.graphView = graphView;
    this.locator = locator;
  }

  public void handleMouse(MouseEvent event, int action) {
    Rectangle2D.Double bounds = new Rectangle2D.Double();
    locator.getBounds(bounds);
    double vx = graphView.toWorldX(event.getX());
    double vy = graphView.toWorldY(event.getY());
    Point result = new Point();
    if (locator.locate(getTarget(), vx, vy, result)) {
      super.forward(getTarget(), event, result.x, result.y, action);
    }
  }

  public Cursor currentCursor() {
    return getTarget().getCursor();
  }
}
