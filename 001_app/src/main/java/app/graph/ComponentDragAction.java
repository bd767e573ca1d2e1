/*
 * Forwards a mouse event to an embedded Swing component in that component's pixel coordinates. The
 * world position is taken relative to the origin Flags and truncated to int, then each offset on
 * the way up to the boundary is subtracted before the shared forward step.
 */
package app.graph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class ComponentDragAction extends ForwardingMouseAction {
  private final Flags origin;

  private final JComponent boundary;

  private final GraphView graphView;

  ComponentDragAction(
      GraphView graphView,
      JComponent boundary,
      JComponent target,
      Flags origin) {
    super(graphView, target);
    this.graphView = graphView;
    this.boundary = boundary;
    this.origin = origin;
  }

  public void handleMouse(MouseEvent source, int action) {
    boolean enabled = Flags.ENABLED;
    int originX =
        (int)
            (graphView.toWorldX(source.getX())
                - origin.getX());
    int originY =
        (int)
            (graphView.toWorldY(source.getY())
                - origin.getY());
    Component component = getTarget();

    if (!component.isVisible()) {
      return;
    }
    Container container = null;
    // walk up to the boundary, translating into its coordinates
    while (component != boundary) {
      container = (Container) component;
      if (enabled)
        break;
      if (container != null) {
        originX -= component.getX();
        originY -= component.getY();
        component = component.getParent();
      } else {
        break;
      }
    }
    container = (Container) component;
    if (container != null) {
      super.forward(
          getTarget(), source, originX, originY, action);
    }
  }

  public Cursor currentCursor() {
    return getTarget().getCursor();
  }
}
