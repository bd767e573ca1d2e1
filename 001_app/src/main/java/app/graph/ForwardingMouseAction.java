/*
 * Turns each press, release, click, drag and move into one handleMouse call that carries the
 * event's own id. A subclass may then call forward to redispatch a copy to the target component at
 * coordinates it computes. Drag and move events reach this adapter only if it is also registered
 * as a motion listener.
 */
package app.graph;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A mouse listener on the view that hands each event to handleMouse with its id, which may
 * forward it to the target component at other coordinates.
 */
abstract class ForwardingMouseAction extends MouseAdapter {
    private final JComponent target;

    /**
     * The view argument is not kept; only the target is stored.
     */
    ForwardingMouseAction(GraphView view, JComponent target) {
        this.target = target;
    }

    JComponent getTarget() {
        return target;
    }

    abstract void handleMouse(MouseEvent event, int action);

    abstract Cursor currentCursor();

    /**
     * The new event takes the target as its source and action as its id. It copies the time,
     * modifiers, click count, popup flag and button, and swaps in x and y.
     */
    void forward(Component target, MouseEvent source, int x, int y, int action) {
        target.dispatchEvent(new MouseEvent(target, action, source.getWhen(), source.getModifiersEx(), x, y,
            source.getClickCount(), source.isPopupTrigger(), source.getButton()));
    }

    public void mousePressed(MouseEvent event) {
        handleMouse(event, event.getID());
    }

    public void mouseReleased(MouseEvent event) {
        handleMouse(event, event.getID());
    }

    public void mouseClicked(MouseEvent event) {
        handleMouse(event, event.getID());
    }

    public void mouseDragged(MouseEvent event) {
        handleMouse(event, event.getID());
    }

    public void mouseMoved(MouseEvent event) {
        handleMouse(event, event.getID());
    }
}
