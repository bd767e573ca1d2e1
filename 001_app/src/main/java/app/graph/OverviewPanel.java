package app.graph;

import javax.swing.JComponent;

/**
 * Shows the whole of a graph view and steers it from the keyboard.
 */
public class OverviewPanel extends JComponent {
    final GraphView graph;

    public OverviewPanel(GraphView graph) {
        this.graph = graph;
        addKeyListener(new OverviewKeyHandler(this));
    }

    /**
     * Centres the view on the point at once; the duration is not animated.
     */
    void scrollTo(double x, double y, double duration) {
        graph.setCenter(x, y);
        graph.updateView();
    }
}
