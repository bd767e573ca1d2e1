/*
 * Checks the graph-walking pieces: cursors that schedule edges for update, a visitor that collects
 * edges by depth, a traversal that filters a graph's nodes and edges, and the ordering of distance
 * entries. Nodes a, b and c have indices 0, 1 and 2, which serve as their positions in the visited
 * sets.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.graph.nesting.NestingModel;
import app.reflect.Edge;
import app.reflect.Node;
import org.junit.jupiter.api.Test;

class WalksTest {
    private final Node a = new Node(0);
    private final Node b = new Node(1);
    private final Node c = new Node(2);

    @Test
    void incomingCursorSchedulesEdgesFromVisitedSourcesAndSelfLoops() {
        Edge fromA = new Edge(a, c);
        new Edge(b, c);
        Edge loop = new Edge(c, c);
        List<Edge> delivered = new ArrayList<>();
        // Delivered edges land in the list; with a marked visited, c's edges from a and from
        // itself qualify, and the edge from unvisited b is skipped.
        UpdateScheduler scheduler = new UpdateScheduler(new GraphHistory(), delivered::add, 3);
        scheduler.visited.set(a.index());
        IncomingEdgeCursor cursor = new IncomingEdgeCursor(scheduler, c);

        // hasNext stops as soon as an edge is pending; flushing delivers it, after which c is
        // marked visited.
        assertTrue(cursor.hasNext(), "halts while an update is pending");
        scheduler.flush();
        assertTrue(scheduler.visited.get(c.index()));
        assertTrue(cursor.hasNext());
        scheduler.flush();
        // Edges arrive in creation order: the one from a first, then the self-loop.
        assertEquals(List.of(fromA, loop), delivered);
        assertFalse(cursor.hasNext(), "edges used up, nothing pending");
    }

    @Test
    void outgoingCursorPushesEdgesToUnvisitedTargetsBackwards() {
        // The self-loop on a and the edge to visited c are left out, so only the edge to b is
        // pushed.
        new Edge(a, a);
        Edge toB = new Edge(a, b);
        new Edge(a, c);
        OutgoingPipeline pipeline = new OutgoingPipeline();
        pipeline.visited.set(c.index());
        OutgoingEdgeCursor cursor = new OutgoingEdgeCursor(pipeline, a);
        assertTrue(cursor.hasNext(), "halts while an edge is pending");
        assertEquals(List.of(toB), pipeline.pending);
        pipeline.pending.clear();
        assertFalse(cursor.hasNext(), "edges used up, nothing pending");
    }

    @Test
    void collectingVisitorKeepsShallowEdgesAndEdgesIntoSeenNodes() {
        Set seen = new HashSet();
        List collected = new ArrayList();
        // With limit 2, the depth-1 edge and the depth-2 edge back into already seen a are kept,
        // the depth-2 edge to c is not, and visiting that edge does not add c to seen.
        CollectingVisitor visitor = new CollectingVisitor(seen, collected, 2);
        Edge ab = new Edge(a, b);
        Edge bc = new Edge(b, c);
        Edge ca = new Edge(c, a);
        visitor.visitNode(a);
        visitor.visitEdge(a, ab, b, 1);
        visitor.collectEdge(a, ab, b, 1);
        visitor.visitEdge(b, bc, c, 2);
        visitor.collectEdge(b, bc, c, 2);
        visitor.collectEdge(c, ca, a, 2);
        assertEquals(List.of(ab, ca), collected);
        assertEquals(Set.of(a, b), seen);
    }

    @Test
    void filteredTraversalKeepsMatchedNodesThenEdges() {
        GraphHistory history = new GraphHistory();
        Node nested = new Node(3);
        Edge toMarked = new Edge(a, b);
        Edge unmatched = new Edge(a, a);
        // Setup: b is marked, c carries a visible label, a an invisible one, and nested is nested
        // in b; the edge from a to b ends in the marked node, while the self-loop on a matches
        // nothing.
        history.nodes.addAll(List.of(a, b, c, nested));
        history.edges.addAll(List.of(toMarked, unmatched));
        history.marked.add(b);
        history.getNodeData(c).labels.add(new EdgeItem(true));
        history.getNodeData(a).labels.add(new EdgeItem(false));
        NestingModel nesting = new NestingModel();
        nesting.associate(nested, b);
        history.setNestingModel(nesting);

        // Mode 3 yields matched nodes then edges and mode 1 nodes only; passing true also brings
        // in the node nested in marked b.
        assertEquals(List.of(b, c, nested, toMarked), collect(new FilteredTraversal(history, true), history, 3));
        assertEquals(List.of(b, c, toMarked), collect(new FilteredTraversal(history, false), history, 3));
        assertEquals(List.of(b, c), collect(new FilteredTraversal(history, false), history, 1));
        // With the static flag on, a visible edge item on nested selects it as well; the test
        // fails if the traversal runs past five seconds, and finally resets the shared flag for
        // later tests.
        history.getNodeData(nested).edgeItems.add(new EdgeItem(true));
        Flags.ENABLED = true;
        try {
            assertEquals(List.of(b, c, nested, toMarked), assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> collect(new FilteredTraversal(history, false), history, 3)), "a visible edge item with the flag set");
        } finally {
            Flags.ENABLED = false;
        }
    }

    /**
     * Drains the traversal's iterator for the given mode into a list, keeping its order.
     */
    private List<Object> collect(NodeTraversal traversal, GraphHistory history, int mode) {
        List<Object> out = new ArrayList<>();
        traversal.iterator(history, mode).forEachRemaining(out::add);
        return out;
    }

    @Test
    void distanceEntriesOrderByDistanceThenForwardFirst() {
        // Entries order by their first argument, then false before true; the node and the last two
        // arguments play no part, as reverse equals another true entry at distance 2 with
        // different values.
        DistanceEntry near = new DistanceEntry(1, a, true, 0, 0);
        DistanceEntry forward = new DistanceEntry(2, a, false, 0, 0);
        DistanceEntry reverse = new DistanceEntry(2, b, true, 9, 9);
        assertTrue(near.compareTo(forward) < 0);
        assertTrue(forward.compareTo(reverse) < 0);
        assertTrue(reverse.compareTo(forward) > 0);
        assertEquals(0, reverse.compareTo(new DistanceEntry(2, c, true, 1, 1)));
    }
}
