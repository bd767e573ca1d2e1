package app.graph;

import app.reflect.Edge;

/**
 * Delivers the scheduler's pending edges to its source and marks their targets visited.
 */
class UpdateTask extends ActionTask {
    private final UpdateScheduler scheduler;

    UpdateTask(UpdateScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void execute() {
        while (!scheduler.pending.isEmpty()) {
            Edge edge = (Edge) scheduler.pending.removeFirst();
            scheduler.visited.set(edge.target().index());
            scheduler.source.update(edge);
        }
    }
}
