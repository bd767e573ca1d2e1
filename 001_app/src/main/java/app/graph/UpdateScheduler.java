/*
 * Schedules updates by appending a new UpdateTask bound to this scheduler to the inherited task
 * list on each call.
 */
package app.graph;

import app.graph.support.UpdateSource;

class UpdateScheduler
extends UpdateSchedulerBase {
    @Override
    void scheduleUpdate() {
        this.tasks.add(new UpdateTask(this));
    }

    UpdateScheduler(GraphHistory graphHistory, UpdateSource updateSource, int nodeCount) {
        super(graphHistory, updateSource, nodeCount);
    }
}
