package app.graph;

import app.reflect.Edge;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Common interface for drawing edges.
 */
public interface EdgeStyler
{

	/**
	 * Draws the given <code>edge</code>.
	 *
	 * @param edge the edge to display.
	 * @param buffer the path buffer for the edge.
	 * @param gfx the graphics for drawing.
	 */
	public void drawEdge(Graph2D view, Edge edge, GeneralPath buffer,
			Graphics2D gfx);
}
