/*
 * Keyboard navigation for the overview panel: numeric-pad minus and plus zoom the panel's graph,
 * and arrow keys scroll it. Nothing happens unless the panel's client property
 * Overview.AllowKeyboardNavigation is Boolean.TRUE, so a missing or other value ignores every key.
 */
package app.graph;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

class OverviewKeyHandler implements KeyListener {
  private final OverviewPanel panel;

  OverviewKeyHandler(OverviewPanel panel) {
    this.panel = panel;
  }

  public void keyTyped(KeyEvent event) {
    // ignore
  }

  public void keyReleased(KeyEvent event) {
    // ignore
  }

  public void keyPressed(KeyEvent event) {
    boolean enabled = Flags.ENABLED;
    // check if Overview panel allows keyboard navigation
    if (Boolean.TRUE
        .equals(
            panel.getClientProperty(
                "Overview.AllowKeyboardNavigation"))) {
      switch (event.getKeyCode()) {
        case KeyEvent.VK_SUBTRACT:
          // zoom out
          panel.graph.setZoom(panel.graph.getZoom() / 1.25);
          panel.graph.updateView();
          // Each case returns only when Flags.ENABLED is false; when it is true, control falls
          // through into the following cases.
          if (!enabled)
            return;
        case KeyEvent.VK_ADD:
          // zoom in
          panel.graph.setZoom(panel.graph.getZoom() * 1.25);
          panel.graph.updateView();
          if (!enabled)
            return;
        case KeyEvent.VK_LEFT: {
          // scroll left
          Point2D center = panel.graph.getCenter();
          // Moves the center by half the canvas width converted to world units, so a canvas of 800
          // pixels at zoom 2 shifts it 200 units. The vertical cases use the canvas height the
          // same way.
          panel.scrollTo(
              center.getX()
                  - 0.5
                      * panel.graph.getCanvasSize().getWidth()
                      / panel.graph.getZoom(),
              center.getY(),
              0.5);
        }
          if (!enabled)
            return;
        case KeyEvent.VK_RIGHT: {
          // scroll right
          Point2D center = panel.graph.getCenter();
          panel.scrollTo(
              center.getX()
                  + 0.5
                      * panel.graph.getCanvasSize().getWidth()
                      / panel.graph.getZoom(),
              center.getY(),
              0.5);
        }
          if (!enabled)
            return;
        case KeyEvent.VK_UP: {
          // scroll up
          Point2D center = panel.graph.getCenter();
          panel.scrollTo(
              center.getX(),
              center.getY()
                  - 0.5
                      * panel.graph.getCanvasSize().getHeight()
                      / panel.graph.getZoom(),
              0.5);
        }
          if (!enabled)
            return;
        case KeyEvent.VK_DOWN: {
          // scroll down
          Point2D center = panel.graph.getCenter();
          panel.scrollTo(
              center.getX(),
              center.getY()
                  + 0.5
                      * panel.graph.getCanvasSize().getHeight()
                      / panel.graph.getZoom(),
              0.5);
        }
          return;
        default:
          return;
      }
    }
  }
}
