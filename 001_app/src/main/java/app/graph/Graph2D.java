package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph as a view shows it: its history, its labels and whether it is updating.
 */
public class Graph2D {
    private final GraphHistory history;
    private boolean updating = true;
    final List labels = new ArrayList();

    public Graph2D(GraphHistory history) {
        this.history = history;
    }

    GraphHistory getHistory() {
        return history;
    }

    boolean isUpdating() {
        return updating;
    }

    void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * A snapshot of the labels, for the history to record.
     */
    Object getState() {
        return new ArrayList(labels);
    }

    int labelCount() {
        return labels.size();
    }

    ViewElement getLabel(int i) {
        return (ViewElement) labels.get(i);
    }
}
