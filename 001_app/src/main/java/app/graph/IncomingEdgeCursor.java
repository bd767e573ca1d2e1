/*
 * Feeds a node's incoming edges to a scheduler in order and pauses whenever the scheduler has
 * pending work. The iterator persists, so each hasNext call resumes where the last one stopped.
 */
package app.graph;

import app.reflect.Edge;
import app.reflect.EdgeIterator;
import app.reflect.Node;

final class IncomingEdgeCursor implements EdgeCursor
{
	private final EdgeIterator edges;
	private final UpdateScheduler scheduler;

    IncomingEdgeCursor(UpdateScheduler scheduler, Node node)
	{
		this.scheduler = scheduler;
		edges = node.inEdges();
	}

    public boolean hasNext()
	{
		boolean enabled = Flags.enabled;
		do {
			if ( !edges.ok() ) {
				break;
			}

			boolean empty = scheduler.pending.isEmpty();
			if ( enabled ) {
				return !empty;
			}

			if ( !empty ) {
				break;
			}

			Edge edge = edges.edge();
            // Only edges from an already visited source, or self loops, are scheduled; other edges
            // are passed over.
            if ( scheduler.visited.get(edge.source().index())
                 || edge.isSelfLoop() ) {
                scheduler.schedule(edge);
            }

			edges.next();
		} while ( !enabled );

		return !scheduler.pending.isEmpty();
	}
}
