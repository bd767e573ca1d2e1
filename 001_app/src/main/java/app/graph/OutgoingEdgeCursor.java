/*
 * Feeds a node's outgoing edges to a pipeline from last to first and pauses whenever the pipeline
 * has pending work. The iterator persists, so each hasNext call resumes where the last one
 * stopped.
 */
package app.graph;

import app.reflect.Edge;
import app.reflect.EdgeIterator;
import app.reflect.Node;

final class OutgoingEdgeCursor implements EdgeCursor
{

	private final EdgeIterator edges;
	private final OutgoingPipeline pipeline;

    OutgoingEdgeCursor(OutgoingPipeline pipeline, Node node)
	{
		this.pipeline = pipeline;
		edges = node.outEdges();
		edges.toLast();
	}

    public boolean hasNext()
	{
		boolean enabled = Flags.enabled;
		do {
			if ( !edges.ok() ) {
				break;
			}

			boolean empty = pipeline.pending.isEmpty();
			if ( enabled ) {
				return !empty;
			}

			if ( !empty ) {
				break;
			}

			Edge edge = edges.edge();
            // Self loops and edges into visited targets are skipped, so only edges to unvisited
            // nodes are pushed.
            if ( !edge.isSelfLoop()
                 && !pipeline.visited.get(edge.target().index()) ) {
                pipeline.push(edge);        
            }

			edges.prev();
		} while ( !enabled );

		return !pipeline.pending.isEmpty();
	}
}
