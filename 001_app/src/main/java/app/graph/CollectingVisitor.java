/*
 * Visitor that gathers edges into a caller-owned collection during a traversal. Reached nodes go
 * into a shared seen collection, so edges that lead back to them are kept.
 */
package app.graph;

import java.util.Collection;

import app.reflect.Edge;
import app.reflect.Node;

class CollectingVisitor implements Visitor
{
    private final Collection collected;
    private final Collection seen;
    private final int minDepth;

    CollectingVisitor(Collection seen, Collection collected, int minDepth) {
        this.seen = seen;
        this.collected = collected;
        this.minDepth = minDepth;
    }

    public void onLevel(int i) {
    }

    public boolean enterLevel(int i) {
        return true;
    }

    public void collectEdge(Node node, Edge edge, Node node1, int depth)
	{
		// A minDepth below 1 means no limit. Otherwise an edge is kept when found above minDepth
		// or when its far node was already seen; with minDepth 2, every depth-1 edge is kept.
		if ( minDepth < 1
				|| depth < minDepth
				|| seen.contains(node1) )
		{
			collected.add(edge);
		}
	}

    public boolean visitEdge(Node node, Edge edge, Node node1, int depth)
	{
		if ( minDepth < 1 || depth < minDepth ) {
			seen.add(node1);
		}
		return true;
	}

    public void visitNode(Node node) {
        seen.add(node);
    }

}
