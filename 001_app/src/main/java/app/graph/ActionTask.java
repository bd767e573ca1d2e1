/*
 * Task base whose execute does nothing until a subclass overrides it.
 */
package app.graph;

import app.reflect.Task;

abstract class ActionTask
implements Task {
    @Override
    public void execute() {
    }

    ActionTask() {
    }
}
