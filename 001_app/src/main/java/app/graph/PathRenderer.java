/*
 * Single-method callback receiving a graph, an edge, its path and bounds.
 */
package app.graph;

import app.reflect.Edge;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public interface PathRenderer {
    public void render(Graph2D graph, Edge edge, GeneralPath path, Rectangle2D bounds);
}
