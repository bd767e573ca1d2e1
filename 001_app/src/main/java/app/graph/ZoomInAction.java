/*
 * Swing action that doubles the view's zoom each time it fires, so 1.5 becomes 3.0; the name
 * labels the action.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInAction extends AbstractAction {
    private final GraphView panel;

    ZoomInAction(GraphView panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.setZoom(this.panel.getZoom() * 2);
    }
}
