package app.graph;

import java.util.HashSet;
import java.util.Set;

/**
 * The marked elements of a graph, refreshed when the graph reports a change of the tracked object.
 */
public class SelectionModel {
    private final GraphHistory history;
    private final Object tracked;
    final Set selection = new HashSet();

    public SelectionModel(GraphHistory history, Object tracked) {
        this.history = history;
        this.tracked = tracked;
        history.addGraphListener(new SelectionEventListener(this));
        refresh();
    }

    static Object trackedObject(SelectionModel model) {
        return model.tracked;
    }

    void refresh() {
        selection.clear();
        selection.addAll(history.marked);
    }
}
