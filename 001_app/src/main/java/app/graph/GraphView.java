/*
 * A Swing component that maps screen pixels to world coordinates through a zoom factor and a
 * centre point. It stores the graph it shows and the active context. Changing the graph goes
 * through a "Graph2D" property event, which the registered listener answers.
 */
package app.graph;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * The zoomable view of a graph: zoom, centre, world coordinates, the graph it shows and its
 * context. It holds the context registry, listens for its graph changing and offers a zoom-in
 * action.
 */
public class GraphView extends JComponent {
    public static final ContextRegistry CONTEXT_REGISTRY = new ContextRegistry();

    private GraphContext context;
    private GraphHistory graph;
    private double zoom = 1.0;
    private final Point2D.Double center = new Point2D.Double();

    public GraphView() {
        addPropertyChangeListener("Graph2D", new GraphChangeListener(this));
        getActionMap().put("zoomIn", new ZoomInAction(this, "Zoom In"));
    }

    static GraphContext getContext(GraphView view) {
        return view.context;
    }

    static void setContext(GraphView view, GraphContext context) {
        view.context = context;
    }

    void contextChanged() {
        repaint();
    }

    /**
     * Only fires the event; the field changes through register or unregister.
     * PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
     */
    public void setGraph(GraphHistory graph) {
        firePropertyChange("Graph2D", this.graph, graph);
    }

    GraphHistory getGraph() {
        return graph;
    }

    void register(GraphHistory graph) {
        this.graph = graph;
    }

    /**
     * Clears the graph only if it is the very instance shown.
     */
    void unregister(GraphHistory graph) {
        if (this.graph == graph) {
            this.graph = null;
        }
    }

    void refresh() {
        repaint();
    }

    void updateView() {
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Hands out a copy, so a caller cannot move the centre through it.
     */
    Point2D getCenter() {
        return (Point2D) center.clone();
    }

    void setCenter(double x, double y) {
        center.setLocation(x, y);
    }

    Dimension getCanvasSize() {
        return getSize();
    }

    /**
     * A width of 200, zoom 2 and centre x 10 map pixel 150 to 10 + (150 - 100) / 2 = 35. setZoom
     * accepts any value.
     */
    double toWorldX(int x) {
        return center.x + (x - getWidth() / 2.0) / zoom;
    }

    double toWorldY(int y) {
        return center.y + (y - getHeight() / 2.0) / zoom;
    }
}
