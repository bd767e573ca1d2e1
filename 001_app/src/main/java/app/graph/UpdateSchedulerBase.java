package app.graph;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;

import app.graph.support.UpdateSource;
import app.reflect.Edge;
import app.reflect.Task;

/**
 * Edges scheduled for an update, in order, the tasks that deliver them to the source, and the
 * node indexes that the delivered edges have reached.
 */
abstract class UpdateSchedulerBase {
    final GraphHistory history;
    final UpdateSource source;
    final LinkedList pending = new LinkedList();
    final BitSet visited;
    final List tasks = new ArrayList();

    UpdateSchedulerBase(GraphHistory history, UpdateSource source, int nodeCount) {
        this.history = history;
        this.source = source;
        this.visited = new BitSet(nodeCount);
    }

    abstract void scheduleUpdate();

    void schedule(Edge edge) {
        pending.add(edge);
        scheduleUpdate();
    }

    /**
     * Runs the scheduled tasks in order.
     */
    void flush() {
        while (!tasks.isEmpty()) {
            ((Task) tasks.remove(0)).execute();
        }
    }
}
